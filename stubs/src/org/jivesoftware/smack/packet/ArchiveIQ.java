// Stand-in for the ArchiveIQ class that only the server's modified Smack build had: written on stock Smack 4.1.9.
package org.jivesoftware.smack.packet;

import java.util.Date;

import org.jxmpp.util.XmppDateTime;

/**
 * Asks the archive for the messages missed between two sessions, as an XEP-0313 query: start is
 * the last archived message seen and end the first message received live in the session. The
 * times are epoch seconds. The last live message bounds nothing here: messages after it
 * come from offline storage.
 */
public class ArchiveIQ extends IQ {
    public static final String NAMESPACE = "urn:xmpp:mam:1";

    private final String lastArchive;
    private final String firstReal;

    public ArchiveIQ(String lastArchive, String firstReal, String lastReal) {
        super("query", NAMESPACE);
        this.lastArchive = lastArchive;
        this.firstReal = firstReal;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.halfOpenElement("x").xmlnsAttribute("jabber:x:data").attribute("type", "submit").rightAngleBracket();
        field(xml, "FORM_TYPE", NAMESPACE);
        field(xml, "start", toDateTime(lastArchive));
        field(xml, "end", toDateTime(firstReal));
        xml.closeElement("x");
        return xml;
    }

    private static void field(IQChildElementXmlStringBuilder xml, String variable, String value) {
        xml.halfOpenElement("field").attribute("var", variable).rightAngleBracket();
        xml.element("value", value);
        xml.closeElement("field");
    }

    private static String toDateTime(String seconds) {
        return XmppDateTime.formatXEP0082Date(new Date(Double.valueOf(seconds).longValue() * 1000));
    }
}

/*
 * Builds and parses the XEP-0333 displayed marker as a Smack extension element. A sender wraps a
 * message id in it, and once register has installed the provider, incoming markers are parsed back
 * into instances that carry that id.
 */
package com.selvarex.services.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * XEP-0333 chat marker: &lt;displayed xmlns='urn:xmpp:chat-markers:0' id='...'/&gt; tells the
 * sender that the message with that id has been seen.
 */
public final class ChatMarker implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:chat-markers:0";
    public static final String DISPLAYED = "displayed";

    /**
     * This is the id of the message being marked, not of the stanza carrying the marker; it is
     * null when an incoming element has no id attribute.
     */
    private final String id;

    public ChatMarker(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return DISPLAYED;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        // The element name and namespace come from getElementName and getNamespace, and the marker
        // has no children, so it is written as a self-closing tag.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", id);
        xml.closeEmptyElement();
        return xml;
    }

    /**
     * Lets incoming markers be parsed with their id. Called before the connection is used.
     */
    public static void register() {
        ProviderManager.addExtensionProvider(DISPLAYED, NAMESPACE, new ExtensionElementProvider<ChatMarker>() {
            @Override
            public ChatMarker parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
                ChatMarker marker = new ChatMarker(parser.getAttributeValue("", "id"));
                // The condition itself advances the parser until it reaches the end tag at the
                // starting depth. This leaves the parser on the marker's close even when the
                // marker contains unexpected children.
                while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != initialDepth) {
                }
                return marker;
            }
        });
    }
}

// Stand-in for Linphone's org.linphone.core (liblinphone Java API, a native device library not served by
// any registry). Only the members the app calls; the engine is plain Java (see LinphoneCoreImpl).
package org.linphone.core;

import java.nio.ByteBuffer;

/** Core callbacks; all of them are delivered from LinphoneCore.iterate(). */
public interface LinphoneCoreListener {
    void authInfoRequested(LinphoneCore core, String realm, String userName, String domain);
    void callEncryptionChanged(LinphoneCore core, LinphoneCall call, boolean b, String s);
    void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State state, String message);
    void callStatsUpdated(LinphoneCore lc, LinphoneCall lCall, LinphoneCallStats stats);
    void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String s);
    void displayMessage(LinphoneCore lc, String s);
    void displayStatus(LinphoneCore lc, String s);
    void displayWarning(LinphoneCore lc, String s);
    void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf);
    void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data);
    void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress);
    void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size);
    int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size);
    void friendListCreated(LinphoneCore lc, LinphoneFriendList list);
    void friendListRemoved(LinphoneCore lc, LinphoneFriendList list);
    void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String s);
    void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info);
    void isComposingReceived(LinphoneCore lc, LinphoneChatRoom room);
    void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message);
    void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend lf, String s);
    void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend lf);
    void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event);
    void notifyReceived(LinphoneCore lc, LinphoneEvent ev, String eventName, LinphoneContent content);
    void publishStateChanged(LinphoneCore lc, LinphoneEvent ev, PublishState state);
    void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String info);
    void show(LinphoneCore lc);
    void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent ev, SubscriptionState state);
    void transferState(LinphoneCore lc, LinphoneCall transfered, LinphoneCall.State new_call_state);
    void uploadProgressIndication(LinphoneCore lc, int offset, int total);
    void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info);
}

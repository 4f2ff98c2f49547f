/*
 * Receives broadcasts from the SIP stack and the conversation screen and turns them into app state
 * changes. Registration events update the shared connection flag, cancel or start the reconnect
 * timer, and may reset the user. Invite events drive ring tones, call notifications, the call
 * screen and stored balance warnings. Messaging events save incoming texts, update delivery status
 * and report send failures through further broadcasts and preferences. A last action records the
 * open conversation id in TalkApplication.versionName, which the messaging branch compares with
 * each sender to mark messages seen.
 */
package com.selvarex.talk2.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvarex.talk2.R;
import com.selvarex.talk2.calls.CallScreenActivity;
import com.selvarex.talk2.common.TalkApplication;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.home.conversation.ConversationThreadFragmentActivity;
import com.selvarex.talk2.service.DbIntentService;
import com.selvarex.talk2.sip.SipEngine;
import com.selvarex.talk2.sip.SipReconnectTimer;
import com.selvarex.talk2.utility.ConnectionStatusHelper;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.events.NgnMessagingEventArgs;
import org.fenvavia.ngn.events.NgnMessagingEventTypes;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.jivesoftware.smack.packet.Message$Type;

public class SipBroadcastReceiver extends BroadcastReceiver {
	private static final String logTag = SipBroadcastReceiver.class.getSimpleName();
	/**
	 * Fetched from SipEngine.getInstance() on each invite event; the registration and messaging
	 * branches do not use it.
	 */
	private SipEngine sipEngine;
	/**
	 * Created once per receiver instance, on the first invite event that finds a PowerManager, and
	 * reused afterwards; it is only acquired for incoming calls.
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The top-level checks below compare the action against different constants, and each runs
		// on its own rather than as an else-if chain.
		String action = intent.getAction();

		TalkLog.debugTagged(logTag, "action received: " + action);

		if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
			// The event details travel as a parcelable under EXTRA_EMBEDDED; without them no state
			// can be chosen, so the broadcast is dropped.
			NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);

			if (args == null) {
				TalkLog.debugTagged(logTag, "Invalid event arguments.");
				return;
			}

			switch (args.getEventType()) {
				case REGISTRATION_OK:
					ConnectionStatusHelper.getInstance(context).setSipConnected(true);

					// A successful registration cancels any pending reconnect attempt and clears
					// the reference, leaving the timer with no outstanding task.
					SipReconnectTimer timer = SipReconnectTimer.getInstance(context);
					if (timer.reconnectTask != null) {
						timer.reconnectTask.cancel(true);
						timer.reconnectTask = null;
					}

					TalkLog.debugTagged(logTag, "You are now registered.");

					DbIntentService.onSipRegistered(context);
					break;

				case REGISTRATION_NOK:
					ConnectionStatusHelper.getInstance(context).setSipConnected(false);

					// Reconnection is restarted only while the stored app_is_in_foreground flag is
					// true; in the background the connected flag is cleared but nothing here
					// restarts registration.
					if (PreferencesHelper.getInstance(context).getBoolean(
							"app_is_in_foreground")) {
						SipReconnectTimer.getInstance(context).start();
					}

					TalkLog.debugTagged(logTag, "Failed to register.");
					break;

				// Like the failure states, this case clears the connected flag.
				case UNREGISTRATION_OK:
					ConnectionStatusHelper.getInstance(context).setSipConnected(false);

					if (PreferencesHelper.getInstance(context).getBoolean(
							"app_is_in_foreground")) {
						SipReconnectTimer.getInstance(context).start();
					}

					TalkLog.debugTagged(logTag, "You are now unregistered.");

					PreferencesHelper preference = PreferencesHelper.getInstance(context);
					String token = preference.getString("x_yap_token", null);

					// make sure this is truly an Authentication Error instead of Server Error or something else
					if (args.getSipCode() == 903 && "Authentication failed".equals(args.getPhrase()) && token != null) {
						NewUserUtility.resetUser(context);
					}

					break;

				// Unlike the other non-OK states, this one restarts the timer without changing the
				// connected flag.
				case UNREGISTRATION_INPROGRESS:
					if (PreferencesHelper.getInstance(context).getBoolean(
							"app_is_in_foreground")) {
						SipReconnectTimer.getInstance(context).start();
					}

					TalkLog.debugTagged(logTag, "Trying to unregister.");
					break;

				case UNREGISTRATION_NOK:
					ConnectionStatusHelper.getInstance(context).setSipConnected(false);

					if (PreferencesHelper.getInstance(context).getBoolean(
							"app_is_in_foreground")) {
						SipReconnectTimer.getInstance(context).start();
					}

					TalkLog.debugTagged(logTag, "Failed to unregister.");
					break;

				case REGISTRATION_INPROGRESS:
					ConnectionStatusHelper.getInstance(context).setSipConnected(false);

					if (PreferencesHelper.getInstance(context).getBoolean(
							"app_is_in_foreground")) {
						SipReconnectTimer.getInstance(context).start();
					}

					TalkLog.debugTagged(logTag, "Trying to register.");
					break;
			}
		}

		if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
			TalkLog.infoTagged(logTag, "received ACTION_INVITE_EVENT");
			sipEngine = (SipEngine)SipEngine.getInstance();
			
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
			// The lock is built only once; its flags make it turn the screen on when acquired and
			// keep it lit briefly after release.
			if(pm != null && wakeLock == null){
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK 
						| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
						, logTag);	
			}
			
			NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			if (args == null) {
				TalkLog.errorTagged(logTag, "Invalid event args");
				return;
			}

			String media_type = args.getMediaType().toString();
			String invite_event = args.getEventType().toString();
			long sessionId = args.getSessionId();
			// The SIP code comes from a separate intent extra, not from args; when absent it is -1
			// and none of the code-specific branches below match.
			short sipCode = intent.getShortExtra("sipCode", (short)-1);
			String sipPhrase = args.getPhrase();
			TalkLog.debugTagged(logTag, "received sipCode " + sipCode + " " + sipPhrase);
			boolean failedAttempt = false;
			// May be null if the session is already gone; only the 481 check uses this lookup, and
			// INCOMING fetches the session again.
			NgnAVSession session = NgnAVSession.getSession(sessionId);
			// A 403 on any invite event is broadcast and also stored in preferences, and the event is
			// then handled as any other.
			if (sipCode == 403) {
				Intent failedAttemptsIntent = new Intent("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL");
				failedAttemptsIntent.putExtra("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE", sipPhrase);
				PreferencesHelper.getInstance(context).putString("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.ACTION", "com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL");
                PreferencesHelper.getInstance(context).putString("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.PHRASE", sipPhrase);
                PreferencesHelper.getInstance(context).putBoolean("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL", true);
				context.sendBroadcast(failedAttemptsIntent);
				
			}// if call is in progress
			// A 481 on any event except TERMINATED, with a live session, only shows the forced
			// dialog and skips the whole event switch, so no tones or notifications change. A 481
			// on TERMINATED, or without a session, goes through the normal handling.
			if(sipCode == 481 && !invite_event.equals(NgnInviteEventTypes.TERMINATED.toString()) && session!=null){
			CallScreenActivity.showForceCsDialog(session.getRemotePartyDisplayName());
			} else {
				TalkLog.debugTagged(logTag, "Handle Call Event");

				// The event and media types were turned into strings above and are parsed back
				// into enums here.
				NgnInviteEventTypes callEvent = NgnInviteEventTypes.valueOf(invite_event);
				NgnMediaType mediaType = NgnMediaType.valueOf(media_type);
				boolean acquireWakeup = false;
				
				switch (callEvent) {

					case RINGING:
						TalkLog.debugTagged(logTag, "Received ringing");
						
						if (NgnMediaType.isAudioVideoType(mediaType)) {
							sipEngine.getSoundService().startRingBackTone();
						}
						break;

					case TERMWAIT:
					case SIP_RESPONSE:
						TalkLog.debugTagged(logTag, "SIP response " + sipCode + " " + sipPhrase);
						// Only 402 sets failedAttempt; every other code leaves it false.
						switch (sipCode) {
							
							case 402:
								failedAttempt = true;
								break;
							default:
							
								break;
						} // switch
						
						// Because failedAttempt is true only for 402, the balance warning is
						// stored only for 402; a 480 or 403 passes the outer test but stores
						// nothing.
						if (sipCode == 402 || sipCode == 403 || sipCode == 480) {
							if (failedAttempt) {
								PreferencesHelper.getInstance(context).putBoolean("notify_empty_call_balance", true);
	
								if (!TextUtils.isEmpty(sipPhrase))
									PreferencesHelper.getInstance(context).putString("empty_call_phrase", sipPhrase);
								
							}
						}
						// falls through to the terminate handling
					case TERMINATED:
						TalkLog.debugTagged(logTag, "Received terminate ");
	
						if (NgnMediaType.isAudioVideoType(mediaType)) {
							// The notification with this id is removed only when no audio/video
							// session remains active; both tones are stopped in either case.
							if (!NgnAVSession.hasActiveSession()) {
								sipEngine.mNotifManager.cancel(19833892);
							}
							sipEngine.getSoundService().stopRingBackTone();
							sipEngine.getSoundService().stopRingTone();
						}
						break;
	
					case INPROGRESS:
						TalkLog.debugTagged(logTag, "received in progress");
						
						if (NgnMediaType.isAudioVideoType(mediaType)) {
							// An outgoing call in progress shows the out-call notification; the
							// ring-back tone starts later, on RINGING.
							sipEngine.showAppNotification(R.drawable.talk_notification_icon_outgoing_call_small, "Out call");
						}
						break;
	
					case INCOMING:
						TalkLog.debugTagged(logTag, "Received incoming");
						
						// Invites that are not audio/video are ignored, so they never open the
						// call screen or ring.
						if (NgnMediaType.isAudioVideoType(mediaType)) {
	
							session = NgnAVSession.getSession(sessionId);
							if (session != null) {
								sipEngine.showAppNotification(R.drawable.ic_launcher, "Incoming call");
								CallScreenActivity.resumeOrShowCall(context, session);
								sipEngine.getSoundService().startRingTone();
								acquireWakeup = true;
							}
						}
						break;
	
					case EARLY_MEDIA:
					// Early media and connection both stop ringing on either side and switch the
					// notification to in-call.
					case CONNECTED:
						
						if (NgnMediaType.isAudioVideoType(mediaType)) {
							
							sipEngine.showAppNotification(R.drawable.ic_launcher, "In call");
							sipEngine.getSoundService().stopRingBackTone();
							sipEngine.getSoundService().stopRingTone();
								
						}
						break;
	
					default:
						break;
				}
				
				// acquire(long) takes a timeout in milliseconds, so the lock is held for at most
				// 10 ms and then released automatically; a lock already held is not acquired
				// again.
				if(acquireWakeup && wakeLock != null && !wakeLock.isHeld()){	
					wakeLock.acquire(10);
			    }
				
			}
		}

		if (NgnMessagingEventArgs.ACTION_MESSAGING_EVENT.equals(action)) {
			
			TalkLog.debugTagged(logTag, ">>>>>>>SIP MESSAGE");
			Bundle intentBundle = intent.getExtras();
			
			int eventType = intentBundle.getInt("event_type");
			String payload = intentBundle.getString("payload");
			String remoteParty = intentBundle.getString("remote_party");
			String dateString = intentBundle.getString(NgnMessagingEventArgs.EXTRA_UTC_TIMESTAMP);
			String tag = intentBundle.getString(NgnMessagingEventArgs.EXTRA_TAG);

			TalkLog.debugTagged(logTag, "eventType " + eventType + " payload " + payload +
					" remoteParty " + remoteParty + " dateString " + dateString + " tag " + tag);

			// The multipart reference, sequence and count default to -1 when absent and are only
			// logged.
			int smsRefNo = intentBundle.getInt("sms_ref_no", -1);
			int smsSeqNo = intentBundle.getInt("sms_seq_no", -1);
			int smsMaxNo = intentBundle.getInt("sms_max_no", -1);

			TalkLog.debugTagged(logTag, "at nativeService, smsRefNo = " + smsRefNo
					+ ", smsSeqNo = " + smsSeqNo + ", smsMaxNo = " + smsMaxNo);

			// Event type 1 is stored as an incoming text message; event type 0 is handled as a
			// delivery report for the message identified by tag.
			if (1 == eventType) {
				String smsSenderName = Utility.extractSipUser(remoteParty);
                String isRead = "unread";
				// Timestamps that are not already plain digits go through
				// Utility.parseDateToMillis, so both stored rows get the same string form.
				if(!TextUtils.isDigitsOnly(dateString))
                	dateString = Utility.parseDateToMillis(dateString);

				// TalkApplication.versionName holds the id set by the conversation-screen
				// broadcast at the end of onReceive; a message from the sender of the open
				// conversation is saved as seen instead of unread.
				if (smsSenderName.equals(TalkApplication.versionName)) {
                    isRead = "seen";
                }

				Log.d(logTag, "timestamp: " + dateString + " , tag: " + tag + " , smsMessageBody: " + payload);

                // A conversation row and a message row are both written with the same tag, sender,
                // status and timestamp.
                DbIntentService.saveConversation(context, smsSenderName, tag, smsSenderName,
						isRead, dateString, "incoming",
						payload, "text_message", Message$Type.chat.toString());

                DbIntentService.saveMessage(context, tag, smsSenderName,
						smsSenderName, isRead, dateString, "incoming",
						payload, "text_message", null,
						null, Message$Type.chat.toString(), null, null);

                // The receive sound plays only while the app is in the foreground; any failure
                // building or playing it is caught and printed, and the message is already saved
                // by then.
                if (Utility.isAppInForeground(context)) {
                    try {
                        RingtoneManager manager = new RingtoneManager(context);
                        Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chatreceive);
                        manager.stopPreviousRingtone();
                        Ringtone r = RingtoneManager.getRingtone(context, notification);
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			}

			else if (eventType == 0) {
				// A report without a timestamp marks the message failed; with one, it marks it
				// sent and updates its time.
				if (dateString == null) {
					// Update record set status of message was failed (deliver
					// report failed)
					DbIntentService.updateMessageStatus(context, tag, "failed");
				} else {
					// Update message status deliver
					DbIntentService.updateMessageStatusAndTime(context, tag, dateString,
							"sent");
				}
			}

			// This check runs for every messaging event, whatever event type was handled above.
			NgnMessagingEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);

			if (args != null) {
				if (args.getEventType() == NgnMessagingEventTypes.FAILURE) {
					String sipPhrase = args.getPhrase();
					short sipCode = intent.getShortExtra("sipCode", (short)-1);
					TalkLog.debugTagged(logTag, "SIP response " + sipCode + " " + sipPhrase);

					// 402 stores the empty-balance flag and phrase, broadcasts them, and fails
					// both the conversation and the message; 403 broadcasts a separate action and
					// marks only the message invalid; any other code marks only the message
					// failed.
					if (sipCode == 402) {
						PreferencesHelper.getInstance(context).putBoolean("notify_empty_sms_balance", true);
						if (!TextUtils.isEmpty(sipPhrase))
							PreferencesHelper.getInstance(context).putString("empty_sms_phrase", sipPhrase);
						
						Intent failedSmsIntent = new Intent("com.selvarex.talk2.utility.Constants.ACTION_EMPTY_SMS_BALANCE");
						failedSmsIntent.putExtra("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE", sipPhrase);
						context.sendBroadcast(failedSmsIntent);

                        DbIntentService.updateConversationStatus(context, tag, "failed");
                        DbIntentService.updateMessageStatus(context, tag, "failed");
					}
					else if (sipCode == 403) {
						Intent failedSmsIntent = new Intent("com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_SMS");
						failedSmsIntent.putExtra("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE", sipPhrase);
						context.sendBroadcast(failedSmsIntent);

                        DbIntentService.updateMessageStatus(context, tag, "invalid");
					}
					else {
                        DbIntentService.updateMessageStatus(context, tag, "failed");
                    }
				}
			}
		}

		if (ConversationThreadFragmentActivity.CLASS_NAME.equals(action)) {
            // Records which conversation is open, so incoming messages from that sender are saved
            // as seen.
            TalkApplication.versionName = intent.getStringExtra("extra_conversation_id");
        }
	}
}

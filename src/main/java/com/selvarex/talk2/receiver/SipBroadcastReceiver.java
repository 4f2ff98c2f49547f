/*
 * Handles SIP engine broadcasts by action: registration results, call (invite) events, messaging
 * events and conversation updates. A successful registration triggers
 * DbIntentService.onSipRegistered, and one specific unregistration failure creates the user again.
 * Call events drive the notification, the call screen, the ring and ringback tones and a screen
 * wake lock, and record payment or network errors in PreferencesHelper and in broadcasts. Message
 * events store incoming messages, update outgoing ones by tag, and turn failure codes into flags,
 * broadcasts and status changes. TalkApplication.appVersion is shared state: the conversation
 * update action writes it, and incoming messages read it to pick their read status.
 */
package com.selvarex.talk2.receiver;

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
import android.widget.Toast;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.CallScreenActivity;
import com.selvarex.talk2.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.service.DbIntentService;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.NotificationUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.events.NgnMessagingEventArgs;
import org.fenvavia.ngn.events.NgnMessagingEventTypes;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.sip.NgnAVSession;

public class SipBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set from SipEngine.obtainEngine() at the start of each invite event, and only the invite
	 * branch uses it.
	 */
	private SipEngine sipEngine;
	private static final String logTag = SipBroadcastReceiver.class
			.getSimpleName();

	/**
	 * Created lazily by the first invite event this receiver instance handles, with flags that
	 * turn the screen on when it is acquired. It is acquired only for an incoming audio/video
	 * call.
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action branches below are separate if statements, and each reads its own extras.
		String action = intent.getAction();

		TalkLog.debug(logTag, "action received");
		// for handling registration
		if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
			NgnRegistrationEventArgs args = intent
					.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);

			// A registration event without embedded args returns from onReceive before the switch.
			if (args == null) {
				TalkLog.debug(logTag, "Invalid event arguments.");
				return;
			}

			switch (args.getEventType()) {
			case REGISTRATION_NOK:
				TalkLog.debug(logTag, "Failed to register.");
				break;

			case UNREGISTRATION_OK:
				TalkLog.debug(logTag, "You are now unregistered.");

				// If authentication failed while a token is stored, set the
				// user up again
				PreferencesHelper prefs = PreferencesHelper
						.getInstance(context);
				String tokenYo2 = prefs.getString("x_yap_token",
						null);
				int sipCode = args.getSipCode();
				String phrase = args.getPhrase();

				// All three must hold: code 903, the exact phrase "Authentication failed" and a
				// stored x_yap_token. A null token means no user is created.
				if ((sipCode == 903)
						&& "Authentication failed".equals(phrase)
						&& tokenYo2 != null) {
					NewUserUtility.createNewUser(context);
				}
				break;

			case UNREGISTRATION_NOK:
				TalkLog.debug(logTag, "Failed to unregister.");
				break;

			case REGISTRATION_OK:
				TalkLog.debug(logTag, "You are now registered.");

				// Only this case and UNREGISTRATION_OK do more than log.
				DbIntentService.onSipRegistered(context);
				break;

			case REGISTRATION_INPROGRESS:
				TalkLog.debug(logTag, "Trying to register.");
				break;

			case UNREGISTRATION_INPROGRESS:
				TalkLog.debug(logTag, "Trying to unregister.");
				break;
			}
		}

		// for handling incoming calls
		if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {

			TalkLog.info(logTag, "received ACTION_INVITE_EVENT");
			sipEngine = (SipEngine) SipEngine
					.obtainEngine();
			final PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// The null check keeps one wake lock per receiver instance. If there is no
			// PowerManager, the lock stays null and the timed acquire below is skipped.
			if (pm != null && wakeLock == null) {
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, logTag);
			}

			// configure incoming event arguments
			NgnInviteEventArgs args = intent
					.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			if (args == null) {
				TalkLog.error(logTag, "Invalid event args");
				return;
			}
			// Media and event types are kept as strings and turned back into enum constants with
			// valueOf in each case.
			String strMediaType = args.getMediaType().toString();
			String strEvenType = args.getEventType().toString();
			long mSessionId = args.getSessionId();
			// The SIP code comes from the intent's own sipCode extra, not from args. It is -1 when
			// absent, which matches none of the codes checked below.
			short sipCode = intent.getShortExtra("sipCode", (short) -1);
			String phrase = args.getPhrase();

			TalkLog.debug(logTag, "received sipCode " + sipCode);

			// if sip code is 403, network not supported
			if (sipCode == 403) {
				Utility.reportSipResponse(context, String.valueOf(sipCode),
						phrase);

				// The not-supported state is broadcast and also stored in preferences under an
				// action key, a phrase key and a boolean flag, so the state outlasts the
				// broadcast.
				Intent callNotSupported = new Intent(
						"com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL");
				callNotSupported.putExtra("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE", phrase);
				PreferencesHelper.getInstance(context)
						.putString(
								"com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.ACTION",
								"com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL");
				PreferencesHelper.getInstance(context).putString(
						"com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL.PHRASE",
						phrase);
				PreferencesHelper.getInstance(context).putBoolean(
						"com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_CALL", true);
				context.sendBroadcast(callNotSupported);
			}
			{
				// This block runs for every invite event that has args, including a 403 handled
				// above.
				TalkLog.debug(logTag, "Handle Call Event");

				// Set only by INCOMING when a session exists, and checked after the switch.
				boolean shouldAcquireWakeLockTimed = false;

				switch (NgnInviteEventTypes.valueOf(strEvenType)) {
				case INCOMING:
					TalkLog.debug(logTag, "Received incoming");
					// Each case acts only for audio/video media types; any other media type passes
					// through with only the log line.
					if (NgnMediaType.isAudioVideoType(NgnMediaType
							.valueOf(strMediaType))) {
						// If no session matches the id, no notification, call screen or ringtone
						// is shown.
						NgnAVSession audioSession = NgnAVSession
								.getSession(mSessionId);
						if (audioSession != null) {
							sipEngine
									.showNotificationDefaultTitle(
											R.drawable.voyager_notification_icon,
											"Incoming call");

							CallScreenActivity.showCallScreen(context,
									audioSession);

							// This ringtone is stopped by the CONNECTED, EARLY_MEDIA,
							// SIP_RESPONSE, TERMWAIT or TERMINATED handling.
							sipEngine.getSoundService().startRingTone();

							shouldAcquireWakeLockTimed = true;
						}
					}
					break;

				case INPROGRESS:
					TalkLog.debug(logTag, "received in progress");
					if (NgnMediaType.isAudioVideoType(NgnMediaType
							.valueOf(strMediaType))) {
						sipEngine.showNotificationDefaultTitle(
								R.drawable.voyager_logo_notif_dial_active,
								"Out call");
					}
					break;

				case CONNECTED:
				case EARLY_MEDIA:
					if (NgnMediaType.isAudioVideoType(NgnMediaType
							.valueOf(strMediaType))) {
						sipEngine.showNotificationDefaultTitle(
								R.drawable.voyager_notification_icon, "In call");

						// stop holding tones
						sipEngine.getSoundService().stopRingBackTone();
						// Both tones are stopped because this case serves outgoing calls, with
						// ringback from RINGING, and incoming calls, with the ringtone from
						// INCOMING.
						sipEngine.getSoundService().stopRingTone();
					}
					break;

				case TERMWAIT:
				case SIP_RESPONSE:
					TalkLog.debug(logTag, "SIP response " + sipCode + " " + phrase);
					// Only 402 and 480 are reported here; a 403 was reported above. A 402 also sets
					// the empty-balance flag, and an empty phrase leaves any previously stored phrase in place.
					if (sipCode == 402
							|| sipCode == 480) {
						Utility.reportSipResponse(context, String.valueOf(sipCode),
								phrase);

						if (sipCode == 402) {
							PreferencesHelper.getInstance(context)
									.putBoolean(
											"notify_empty_call_balance",
											true);
							if (!TextUtils.isEmpty(phrase))
								PreferencesHelper.getInstance(context)
										.putString(
												"empty_call_phrase",
												phrase);
						}
					}
					// falls through: the call is handled as terminated as well
				case TERMINATED:
					TalkLog.debug(logTag, "Received terminate ");
					if (NgnMediaType.isAudioVideoType(NgnMediaType
							.valueOf(strMediaType))) {
						// The notification is cancelled only when no audio/video session remains
						// active, so ending one of several calls keeps it.
						if (!NgnAVSession.hasActiveSession()) {
							sipEngine.mNotifManager
									.cancel(19833892);
						}
						// stop holding tones
						sipEngine.getSoundService().stopRingBackTone();
						sipEngine.getSoundService().stopRingTone();
					}
					break;

				case RINGING:
					TalkLog.debug(logTag, "Received ringing");
					// The ringback plays until a CONNECTED, EARLY_MEDIA, SIP_RESPONSE, TERMWAIT or
					// TERMINATED event stops it.
					if (NgnMediaType.isAudioVideoType(NgnMediaType
							.valueOf(strMediaType))) {
						// start ringback tone
						sipEngine.getSoundService().startRingBackTone();
					}
					break;
				}

				// The lock is acquired only when it is not already held.
				if (shouldAcquireWakeLockTimed && wakeLock != null
						&& !wakeLock.isHeld()) {
					// timed acquire, the lock releases itself
					wakeLock.acquire(10);
				}
			}
		}

		// for handling incoming instant messages
		if (NgnMessagingEventArgs.ACTION_MESSAGING_EVENT.equals(action)) {
			TalkLog.debug(logTag, ">>>>>>>SIP MESSAGE");

			// Message fields are read by string keys. The sms_ref_no, sms_seq_no and sms_max_no
			// values default to -1 and are only logged.
			Bundle data = intent.getExtras();					
			int eventType = data.getInt("event_type");
			String smsMessageBody = data.getString("payload");
			String remoteParty = data.getString("remote_party");
			String timestamp = data.getString(NgnMessagingEventArgs.EXTRA_UTC_TIMESTAMP);
			String tagId = data.getString(NgnMessagingEventArgs.EXTRA_TAG);
						
			TalkLog.debug(logTag, "eventType " + eventType + " payload " + smsMessageBody + " remoteParty " + remoteParty + " dateString " + timestamp + " tag " + tagId);
			
			int smsRefNo = data.getInt("sms_ref_no", -1);
			int smsSeqNo = data.getInt("sms_seq_no", -1);
			int smsMaxNo = data.getInt("sms_max_no", -1);
			TalkLog.debug(logTag, "at nativeService, smsRefNo = "+smsRefNo+", smsSeqNo = "+smsSeqNo+", smsMaxNo = "+smsMaxNo);
			
			// Message sent to user
			if (eventType == 1)
			{
				
				// Normalize the remote party
				remoteParty = Utility.parseRemoteParty(remoteParty);
				// A digits-only timestamp is kept as it is; any other form is converted by
				// Utility.parseTimestamp.
				if (!TextUtils.isDigitsOnly(timestamp)) {
					// Compute timestamp
					timestamp = Utility.parseTimestamp(timestamp);
				}
				String status = "unread";
				// TalkApplication.appVersion holds the conversation id set by the
				// ACTION_UPDATE_CONVERSATION branch below. A message from that party is stored as
				// seen, and any other as unread.
				if(remoteParty.equals(TalkApplication.appVersion)){
					status = "seen";
				}
				Log.d(logTag, "timestamp: " + timestamp + " , tag: " + tagId +" , smsMessageBody: " + smsMessageBody);
				
				// Insert to database
				DbIntentService.insertMessage(context, remoteParty, tagId, remoteParty,
						status, timestamp, "incoming", smsMessageBody);

				// Insert to db cache
				DbIntentService.insertCachedMessage(context, tagId, remoteParty,
						remoteParty, status, timestamp, "incoming",
						smsMessageBody);

				// In the background a notification is shown; in the foreground only the chime from
				// R.raw.chime plays.
				if (!Utility.isAppInForeground(context)) {
					// Display notification
					NotificationUtility.showMessageNotification(context,
							smsMessageBody, remoteParty);
				} else {

					try{
					RingtoneManager rm = new RingtoneManager(context);
					String uriPath = "android.resource://" + context.getPackageName()
							+ "/" + R.raw.chime;
					Uri uri = Uri.parse(uriPath);
					rm.stopPreviousRingtone();
					Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
					ringtone.play();
					}
					catch(Exception e) {
						// A sound failure is only printed, and the message is already stored by
						// then.
						e.printStackTrace();
					}
				}
			}
			else if (eventType == 0) {
				
				// If message sent from user has been successful, update database
				if (timestamp == null) {
					
					// No timestamp means the message failed
					DbIntentService.updateMessageStatus(context, tagId, "failed");
				} else {
					
					// If there is a timestamp, it has been successful
					DbIntentService.updateMessageTimestamp(context, tagId, timestamp);
				}
			}
			
			// This failure check runs for every messaging event, after the eventType handling. So
			// an outgoing message with no timestamp is first marked failed above and then updated
			// again here by the same tag.
			NgnMessagingEventArgs args = intent
					.getParcelableExtra(NgnMessagingEventArgs.EXTRA_EMBEDDED);
			if (args != null) {
				if (args.getEventType() == NgnMessagingEventTypes.FAILURE) {
					String phrase = args.getPhrase();
					// As for calls, the code comes from the intent's sipCode extra, -1 when
					// absent. Every failure is reported through Utility.reportSipResponse before
					// the branch on the code.
					int sipCode = intent.getShortExtra("sipCode", (short) -1);
					Utility.reportSipResponse(context, String.valueOf(sipCode),
							phrase);
					TalkLog.debug(logTag, "SIP response " + sipCode + " " + phrase);

					// A 402 is the only case that also updates the cached copy of the message; 403
					// and other codes change only the stored status.
					if (sipCode == 402) {

						PreferencesHelper.getInstance(context).putBoolean(
								"notify_empty_sms_balance",
								true);

						if (!TextUtils.isEmpty(phrase))
							PreferencesHelper.getInstance(context).putString(
									"empty_sms_phrase",
									phrase);

						Intent emptySms = new Intent(
								"com.selvarex.talk2.utility.Constants.ACTION_EMPTY_SMS_BALANCE");
						emptySms.putExtra("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE", phrase);
						context.sendBroadcast(emptySms);

						// Update database that message has not been sent
						DbIntentService.updateCachedMessageStatus(context, tagId,
								"failed");
						DbIntentService.updateMessageStatus(context, tagId,
								"failed");

					} else if (sipCode == 403) {
						Intent notSupported = new Intent(
								"com.selvarex.talk2.utility.Constants.ACTION_NETWORK_NOT_SUPPORTED_SMS");
						notSupported.putExtra("com.selvarex.talk2.utility.Constants.EXTRA_SIP_PHRASE", phrase);
						context.sendBroadcast(notSupported);
						// A 403 marks the message invalid rather than failed.
						DbIntentService.updateMessageStatus(context, tagId,
								"invalid");
					} else {
						// Any other code, including -1, shows the phrase as a toast.
						Toast.makeText(context, phrase, Toast.LENGTH_SHORT).show();
						DbIntentService.updateMessageStatus(context, tagId,
								"failed");
					}

				}
			}
			

		}
		if (ConversationThreadFragmentActivity.ACTION_UPDATE_CONVERSATION
				.equals(action)) {
			// Later incoming messages are compared against this id to choose between seen and
			// unread. A missing extra stores null, which no remote party equals.
			TalkApplication.appVersion = intent
					.getStringExtra("extra_conversation_id");
		}

	}
}

/*
 * Runs the app's message and call tasks against the test back end with a bare Activity as their
 * context. It covers a fetch that stores messages locally, a send read back and drawn by
 * MessageAdapter, a delete, and a call started from another user through API and then read as
 * incoming, with its status and details. Each task is run with execute(), settled, and read
 * through get() or its fields.
 */
package main.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import main.API;
import main.APIResult;
import main.BackendTest;
import main.R;
import main.Settings;
import main.adapters.MessageAdapter;
import main.data.CallingCardData;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fetching, sending and deleting instant messages and reading an incoming call, through the app's tasks against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstantMessagesTest extends BackendTest {
    /**
     * A plain Activity built fresh for each test; the tasks use it as context and to show their
     * messages.
     */
    private Activity activity;

    @Before
    public void signIn() {
        // The tasks sign requests with the number and registration id a login would store.
        Settings.setCLI("+447700900001");
        Settings.setRegistrationId("REG-1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fetchedMessagesAreStoredAsOwnOrReceived() {
        // This fetch is read back below through CallingCardData rather than from the task's
        // result.
        new GetInstantMessagesTask(activity, "10", "", false, true).execute();
        host.settle();

        // Only messages exchanged with +447700900002 form this conversation, the user's own and
        // received ones in one list.
        List<InstantMessage> conversation = new CallingCardData(activity).getConversationForCli("+447700900002");
        assertEquals(2, conversation.size());
        assertEquals("Yes, after six.", conversation.get(0).getContent());
        assertEquals(Direction.OUTGOING, conversation.get(0).getDirection());
        // A reply the user sent is stored as outgoing and delivered; a received message is
        // incoming and new.
        assertEquals(MessageStatus.DELIVERED, conversation.get(0).getMessageStatus());
        assertEquals("Are you free later?", conversation.get(1).getContent());
        assertEquals(Direction.INCOMING, conversation.get(1).getDirection());
        assertEquals(MessageStatus.NEW, conversation.get(1).getMessageStatus());
    }

    @Test
    public void sentMessageIsConfirmedAndComesBackAsSent() throws Exception {
        new AddMessageTask(activity, "+447700900003", "See you at eight", "").execute();
        host.settle();
        // The task reports success on screen once the server accepts the message.
        assertTrue(host.visibleTexts().contains(activity.getString(R.string.message_send_success)));

        // Unlike the first test, this fetch is read from the task's own result; its first entry is
        // the message just sent.
        GetInstantMessagesTask newest = new GetInstantMessagesTask(activity, "1", "", false, false);
        newest.execute();
        host.settle();
        InstantMessage sent = newest.get().get(0);
        assertEquals("See you at eight", sent.getContent());
        assertEquals("+447700900003", sent.getCli());
        // A freshly sent message reads back as SENT, not yet DELIVERED.
        assertEquals(MessageStatus.SENT, sent.getMessageStatus());

        // The conversation shows it as the user's own: on the right, labelled sent.
        MessageAdapter adapter = new MessageAdapter(activity);
        adapter.add(sent);
        // getView with no recycled view and no parent inflates a fresh row for the message.
        View row = adapter.getView(0, null, null);
        assertEquals("See you at eight", ((TextView) row.findViewById(R.id.instantMessageText)).getText().toString());
        assertEquals(activity.getString(R.string.message_sent), ((TextView) row.findViewById(R.id.messageStatus)).getText().toString());
        RelativeLayout.LayoutParams bubble = (RelativeLayout.LayoutParams) row.findViewById(R.id.messageHolder).getLayoutParams();
        // ALIGN_PARENT_RIGHT set to TRUE puts the bubble on the right, the side for the user's own
        // messages.
        assertEquals(RelativeLayout.TRUE, bubble.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void deletedMessageIsGoneFromTheServer() throws Exception {
        // Message 501 is removed on the server.
        new DeleteMessageTask(activity, "501").execute();
        host.settle();

        GetInstantMessagesTask all = new GetInstantMessagesTask(activity, "10", "", false, false);
        all.execute();
        host.settle();
        for (InstantMessage message : all.get()) {
            assertNotEquals(501, message.getMessageId());
        }
        // Two messages remain after the delete.
        assertEquals(2, all.get().size());
    }

    @Test
    public void aCallFromAnotherUserComesInWithItsStatusAndDetails() throws Exception {
        // The other user's phone starts a call to this one.
        String id = APIResult.messageID(API.callStartUserToUser("+447700900002", "6000000000000023", "REG-1002", "+447700900001"));

        // The incoming call arrives as an InstantMessage whose id is the one the start call
        // returned.
        GetIncomingCallTask incoming = new GetIncomingCallTask(activity, "1", "");
        incoming.execute();
        host.settle();
        InstantMessage call = incoming.get().get(0);
        assertEquals("+447700900002", call.getCli());
        assertEquals(Direction.INCOMING, call.getDirection());
        // getMessageId is numeric, so it is compared as text with the returned id.
        assertEquals(id, String.valueOf(call.getMessageId()));

        CallStatusUpdateTask status = new CallStatusUpdateTask(id);
        status.execute();
        host.settle();
        // The call has only been started, so its status is still "New".
        assertEquals("New", status.get());

        // Details are asked for by the call id, with the caller's number in spaced form.
        GetCallDetailsTask details = new GetCallDetailsTask(activity, id, "+44 7700 900002");
        details.execute();
        host.settle();
        assertEquals("0", details.duration);
        // A call that has not run reports zero duration and no charge.
        assertEquals("0.00", details.charges);
    }
}

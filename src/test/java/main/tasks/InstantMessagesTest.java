package main.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.Backend;

import java.util.List;

import main.AppHost;
import main.R;
import main.Settings;
import main.data.CallingCardData;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fetching and sending instant messages through the app's tasks, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstantMessagesTest {
    private final AppHost host = new AppHost();
    private Backend backend;
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start().pointApp(AppHost.app());
        Settings.setCLI("+447700900001");
        Settings.setRegistrationId("REG-1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void fetchedMessagesAreStoredAsOwnOrReceived() {
        new GetInstantMessagesTask(activity, "10", "", false, true).execute();
        host.settle();

        List<InstantMessage> conversation = new CallingCardData(activity).getConversationForCli("+447700900002");
        assertEquals(2, conversation.size());
        assertEquals("Yes, after six.", conversation.get(0).getContent());
        assertEquals(Direction.OUTGOING, conversation.get(0).getDirection());
        assertEquals(MessageStatus.DELIVERED, conversation.get(0).getMessageStatus());
        assertEquals("Are you free later?", conversation.get(1).getContent());
        assertEquals(Direction.INCOMING, conversation.get(1).getDirection());
        assertEquals(MessageStatus.NEW, conversation.get(1).getMessageStatus());
    }

    @Test
    public void sentMessageIsConfirmedAndComesBackAsSent() throws Exception {
        new AddMessageTask(activity, "+447700900003", "See you at eight", "").execute();
        host.settle();
        assertTrue(host.visibleTexts().contains(activity.getString(R.string.message_send_success)));

        GetInstantMessagesTask newest = new GetInstantMessagesTask(activity, "1", "", false, false);
        newest.execute();
        host.settle();
        InstantMessage sent = newest.get().get(0);
        assertEquals("See you at eight", sent.getContent());
        assertEquals("+447700900003", sent.getCli());
        assertEquals(MessageStatus.SENT, sent.getMessageStatus());
    }
}

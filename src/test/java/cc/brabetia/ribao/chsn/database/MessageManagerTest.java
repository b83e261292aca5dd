/*
 * Checks MessageManager on a new database for each test, storing messages as the app does and
 * reading them back. A message's code is a comma-separated list of city codes, and "0" marks a
 * message for every city. A city filter matches only whole items of that list, and top_type acts
 * as the category. Results come newest msgid first, limited by offset and limit, and saving a
 * msgid again replaces its row.
 */
package cc.brabetia.ribao.chsn.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.brabetia.ribao.chsn.bean.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Rule
    public DbRule db = new DbRule();

    /**
     * code holds the comma-separated city codes and top_type holds the category; all other fields
     * stay as the one-argument constructor sets them.
     */
    private static Message message(String msgid, String code, String category) {
        Message message = new Message(msgid);
        message.setCode(code);
        message.setTop_type(category);
        return message;
    }

    private static List<String> ids(List<Message> messages) {
        List<String> ids = new ArrayList<String>();
        for (Message message : messages) {
            ids.add(message.getMsgid());
        }
        return ids;
    }

    /** Stores the messages the way the service and the list screen do. */
    private static MessageManager store(Message... messages) {
        // Writes through the shared manager and returns that same manager, so a test can query
        // what it just stored.
        DBHelper.getMessageManager().insertOrReplace(Arrays.asList(messages));
        return DBHelper.getMessageManager();
    }

    @Test
    public void savedMessageReadsBackWithEveryField() {
        // Every one of the seventeen constructor fields is given a distinct value, so a field
        // swapped or dropped during storage shows up in the checks below.
        Message in = new Message("42", "ch", "title", "summary", "desc", "a.jpg,b.jpg", "doc", "author", "tags",
                "7", "topic", "head.png", "10,20", 5, 1500000000L, 1500000100L, 12L);
        store(in);

        Message out = DBHelper.getMessageManager().selectMessages(0, 10).get(0);
        assertEquals(Arrays.asList("42", "ch", "title", "summary", "desc", "a.jpg,b.jpg", "doc", "author", "tags",
                "7", "topic", "head.png", "10,20"), Arrays.asList(out.getMsgid(), out.getChannelid(), out.getTitle(),
                out.getSummary(), out.getDescription(), out.getImages(), out.getDocid(), out.getAuthor(), out.getTags(),
                out.getTop_type(), out.getTop_name(), out.getTop_head(), out.getCode()));
        assertEquals(Integer.valueOf(5), out.getSt());
        assertEquals(Long.valueOf(1500000000L), out.getSendtime());
        assertEquals(Long.valueOf(1500000100L), out.getMtime());
        assertEquals(Long.valueOf(12L), out.getNumber());
    }

    @Test
    public void cityCodeMatchesAloneFirstMiddleLastAndEveryCity() {
        MessageManager manager = store(message("1", "10", "a"), message("2", "10,20", "a"), message("3", "5,10,20", "a"),
                message("4", "5,10", "a"), message("5", "0", "a"), message("6", "100", "a"), message("7", "20,510", "a"),
                message("8", "110,5", "a"), message("9", "20", "a"));

        // Messages 1 to 4 list 10 as a whole item and 5 is for every city, while 6 ("100"), 7
        // ("20,510") and 8 ("110,5") only contain the digits, and 9 is for 20 alone.
        assertEquals(Arrays.asList("5", "4", "3", "2", "1"), ids(manager.selectMessagesByCityCode(0, 20, "10")));
        // Newest msgid first, paged by offset and limit.
        assertEquals(Arrays.asList("3", "2"), ids(manager.selectMessagesByCityCode(2, 2, "10")));
        assertFalse(manager.isEmptyByCityCode("10"));
    }

    @Test
    public void cityWithoutMessagesStillGetsThoseForEveryCity() {
        MessageManager manager = store(message("1", "10", "a"));
        // Only a message for city 10 is stored so far, so city 20 has none.
        assertTrue(manager.isEmptyByCityCode("20"));

        store(message("2", "0", "a"));
        // The message coded "0" now counts for city 20 as well.
        assertEquals(Arrays.asList("2"), ids(manager.selectMessagesByCityCode(0, 20, "20")));
        assertFalse(manager.isEmptyByCityCode("20"));
    }

    @Test
    public void categoryAndCityMustBothMatch() {
        MessageManager manager = store(message("1", "10", "a"), message("2", "0", "a"), message("3", "10", "b"),
                message("4", "0", "b"), message("5", "20", "a"), message("6", "5,10", "a"));

        // Messages 1, 2 and 6 match city 10 and category a; 3 and 4 are in category b, and 5 is
        // for city 20.
        assertEquals(Arrays.asList("6", "2", "1"), ids(manager.selectMessagesByCityAndCategory(0, 20, "10", "a")));
        // The category filter alone ignores the city codes, so message 5 joins the list.
        assertEquals(Arrays.asList("6", "5", "2", "1"), ids(manager.selectMessagesByCategoryId(0, 20, "a")));
        // Messages 5 (city 20) and 2 (every city) are in category a; category c has none at all.
        assertFalse(manager.isEmptyByCityCodeAndCategory("20", "a"));
        assertTrue(manager.isEmptyByCityCodeAndCategory("20", "c"));
    }

    @Test
    public void savingAgainReplacesByMsgidAndDeleteByKeyRemoves() {
        Message first = message("1", "10", "a");
        first.setNumber(1L);
        MessageManager manager = store(first, message("2", "10", "a"));
        Message again = message("1", "10", "a");
        again.setNumber(9L);
        // Storing msgid 1 again replaces its row: the count stays at 2 and the number becomes 9.
        store(again);

        assertEquals(2, manager.count());
        assertEquals(Long.valueOf(9L), manager.query("1").getNumber());

        // The keys are msgids, and both rows go in one transaction.
        manager.deleteByKeyInTx("1", "2");
        assertTrue(manager.isEmpty());
        assertNull(manager.query("1"));
    }
}

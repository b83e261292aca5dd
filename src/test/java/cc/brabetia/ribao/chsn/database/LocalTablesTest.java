/*
 * Checks four local tables on a new database for each test, which DbRule sets up. Each test writes
 * rows through the manager that DBHelper hands out and reads them back. It checks that every field
 * survives the round trip and what ordering, paging or filtering the manager applies. The blog day
 * test also covers the empty-table answers: isEmpty is true and the newest date is null.
 */
package cc.brabetia.ribao.chsn.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Channel;
import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.bean.Feedback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Blog days, channels, cities and feedback, stored and read back through their managers. */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

    /**
     * A new database per test is what lets the isEmpty checks at the start of a test hold.
     */
    @Rule
    public DbRule db = new DbRule();

    /**
     * Builds a row with only msgid and day set; the other fields are left as the one-argument
     * constructor leaves them.
     */
    private static BlogDay blogDay(String msgid, String day) {
        BlogDay blogDay = new BlogDay(msgid);
        blogDay.setDay(day);
        return blogDay;
    }

    private static List<String> days(List<BlogDay> blogDays) {
        List<String> days = new ArrayList<String>();
        for (BlogDay blogDay : blogDays) {
            days.add(blogDay.getDay());
        }
        return days;
    }

    @Test
    public void blogDaysRoundTrip() {
        BlogDayManager manager = DBHelper.getBlogDayManager();
        assertTrue(manager.isEmpty());
        assertNull(manager.selectNewestDate());
        // Three rows: msgid 109 has every field and day 20151027, msgid 112 has day 20151025 and
        // msgid 110 has day 20151026.
        manager.insertOrReplace(Arrays.asList(new BlogDay("109", "ch", "title", "desc", "a.jpg", "doc", "author",
                "source", "tags", "http://x/9", "20151027", 1445875200L), blogDay("112", "20151025"), blogDay("110", "20151026")));

        BlogDay out = manager.query("109");
        assertEquals(Arrays.asList("109", "ch", "title", "desc", "a.jpg", "doc", "author", "source", "tags", "http://x/9",
                "20151027"), Arrays.asList(out.getMsgid(), out.getChannelid(), out.getTitle(), out.getDescription(),
                out.getImages(), out.getDocid(), out.getAuthor(), out.getSource(), out.getTags(), out.getUrl(), out.getDay()));
        assertEquals(Long.valueOf(1445875200L), out.getSendtime());
        // Newest day first, paged; the newest date is the day of the highest msgid.
        assertEquals(Arrays.asList("20151026", "20151025"), days(manager.selectBlogDays(1, 5)));
        // The highest msgid, "112", carries day 20151025, so that day is the answer even though
        // 20151027 is later.
        assertEquals("20151025", manager.selectNewestDate());
        // Days without a row are skipped; no days at all gives null.
        assertEquals(Arrays.asList("20151025", "20151027"), days(manager.selectBlogDaysByDays("20151025,20151001,20151027")));
        // An empty list of days gives null rather than an empty list.
        assertNull(manager.selectBlogDaysByDays(""));
        assertFalse(manager.isEmpty());
    }

    @Test
    public void channelsRoundTripInPosOrder() {
        // The last constructor argument is the position read back by getPos: news gets 2, and life
        // gets 1.
        Channel news = new Channel("1", "news", "News", 2);
        DBHelper.getChannelManager().insertOrReplace(Arrays.asList(news, new Channel("2", "life", "Life", 1)));

        List<Channel> channels = DBHelper.getChannelManager().listChannel();
        // Life comes first on its position of 1, even though it was inserted second.
        assertEquals("2", channels.get(0).getId());
        Channel out = channels.get(1);
        assertEquals(Arrays.asList("1", "news", "News"), Arrays.asList(out.getId(), out.getName(), out.getEname()));
        assertEquals(Integer.valueOf(2), out.getPos());
    }

    @Test
    public void citiesRoundTripAndHotOnesComeHighestPosFirst() {
        CityManager manager = DBHelper.getCityManager();
        assertTrue(manager.isEmpty());
        // The last two arguments are isHot and pos (see the check below): Shenzhen is hot at 3,
        // Beijing is hot at 9 and Guangzhou is not hot.
        manager.insertOrReplace(Arrays.asList(new City("0755", "深圳", "shenzhen", "sz.jpg", 1, 3),
                new City("010", "北京", "beijing", "bj.jpg", 1, 9), new City("020", "广州", "guangzhou", "gz.jpg", 0, 5)));

        City out = manager.selectCityByCode("0755");
        assertEquals(Arrays.asList("0755", "深圳", "shenzhen", "sz.jpg"),
                Arrays.asList(out.getCitycode(), out.getCityname(), out.getEname(), out.getImages()));
        assertEquals(Arrays.asList(1, 3), Arrays.asList(out.getIsHot(), out.getPos()));
        assertEquals("020", manager.selectCityByName("广州").getCitycode());
        // A code with no row gives null.
        assertNull(manager.selectCityByCode("021"));
        List<City> hot = manager.selectHot();
        assertEquals(2, hot.size());
        // Of the two hot cities, Beijing with position 9 comes before Shenzhen with position 3.
        assertEquals("010", hot.get(0).getCitycode());
        assertFalse(manager.isEmpty());
    }

    @Test
    public void feedbackGetsRowIdsAndComesOldestFirst() {
        FeedbackManager manager = DBHelper.getFeedbackManager();
        // A null id lets the database assign one; insert returns it and also sets it on the
        // object, as the check below expects.
        Feedback later = new Feedback(null, "second", 2000L, 1);
        long laterId = manager.insert(later);
        manager.insert(new Feedback(null, "first", 1000L, 0));

        assertEquals(Long.valueOf(laterId), later.getId());
        List<Feedback> feedbacks = manager.selectFeedbacks();
        assertEquals(2, feedbacks.size());
        // The "first" row was inserted later, but its sendTime of 1000 puts it ahead of "second"
        // at 2000.
        Feedback first = feedbacks.get(0);
        assertNotNull(first.getId());
        assertEquals("first", first.getContent());
        assertEquals(Long.valueOf(1000L), first.getSendTime());
        assertEquals(Integer.valueOf(0), first.getType());
        assertEquals("second", feedbacks.get(1).getContent());
    }
}

/*
 * The data the stand-in web services (WebServices) hold and the replies built from it: a table of
 * weather city codes with a climate per province and city, from which each day's weather follows
 * deterministically from the code and the date; news headline texts filled in with the region and
 * the date; the video catalogue of the MoreTV position page; the weekly picks of the launcher's
 * site; small generated PNG images.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Static blocks parse the city and news-region tables once, when the class loads. forecast,
 * current and today each build fresh Day objects, so one city and date give matching figures in
 * all three replies. A real weather service instead reports observed values that change through
 * the day. News, the video window and the weekly picks likewise depend only on their inputs and
 * the date, and png draws its images rather than serving stored ones.
 */
final class WebData {

    private WebData() {
    }

    // ---------------------------------------------------------------------------------- weather

    static final class City {
        final String code, name, py;
        final Province p;

        City(String code, String name, String py, Province p) {
            this.code = code;
            this.name = name;
            this.py = py;
            this.p = p;
        }
    }

    static final class Province {
        final String name, py;
        final int jan, jul, range, wet; // mean temperature in January and July, daily range, % wet days

        Province(String name, String py, int jan, int jul, int range, int wet) {
            this.name = name;
            this.py = py;
            this.jan = jan;
            this.jul = jul;
            this.range = range;
            this.wet = wet;
        }
    }

    /** "P prefix name pinyin janMean julMean range wet%" then its cities "code name pinyin". */
    private static final String CITIES = ""
            + "P 10101 北京 beijing -4 26 11 25|101010100 北京 beijing|101010200 海淀 haidian"
            + "|101010300 朝阳 chaoyang|101010400 顺义 shunyi|101010500 怀柔 huairou|101010600 通州 tongzhou"
            + "|101010700 昌平 changping|101010800 延庆 yanqing|101010900 丰台 fengtai"
            + "|101011000 石景山 shijingshan|101011100 大兴 daxing|101011200 房山 fangshan"
            + "|101011300 密云 miyun|101011400 门头沟 mentougou|101011500 平谷 pinggu"
            + "|P 10102 上海 shanghai 4 28 7 50|101020100 上海 shanghai|101020200 闵行 minhang"
            + "|101020300 宝山 baoshan|101020500 嘉定 jiading|101020600 南汇 nanhui|101020700 金山 jinshan"
            + "|101020800 青浦 qingpu|101020900 松江 songjiang|101021000 奉贤 fengxian"
            + "|101021100 崇明 chongming|101021200 徐家汇 xujiahui|101021300 浦东 pudong"
            + "|P 10103 天津 tianjin -3 27 9 25|101030100 天津 tianjin|101030200 武清 wuqing"
            + "|101030300 宝坻 baodi"
            + "|P 10104 重庆 chongqing 8 29 7 55|101040100 重庆 chongqing|101040200 永川 yongchuan"
            + "|101040300 合川 hechuan"
            + "|P 10105 黑龙江 heilongjiang -18 23 11 30|101050101 哈尔滨 haerbin"
            + "|101050201 齐齐哈尔 qiqihaer"
            + "|P 10107 辽宁 liaoning -11 24 10 30|101070101 沈阳 shenyang|101070201 大连 dalian"
            + "|P 10109 河北 hebei -2 27 11 25|101090101 石家庄 shijiazhuang|101090201 保定 baoding"
            + "|P 10111 陕西 shaanxi 0 27 10 30|101110101 西安 xian"
            + "|P 10112 山东 shandong 0 27 9 30|101120101 济南 jinan|101120201 青岛 qingdao"
            + "|P 10118 河南 henan 1 27 9 35|101180101 郑州 zhengzhou"
            + "|P 10119 江苏 jiangsu 3 28 8 45|101190101 南京 nanjing|101190401 苏州 suzhou"
            + "|P 10120 湖北 hubei 4 29 8 50|101200101 武汉 wuhan"
            + "|P 10121 浙江 zhejiang 5 29 8 50|101210101 杭州 hangzhou|101210401 宁波 ningbo"
            + "|P 10123 福建 fujian 11 29 7 50|101230101 福州 fuzhou|101230201 厦门 xiamen"
            + "|P 10125 湖南 hunan 5 29 7 55|101250101 长沙 changsha"
            + "|P 10127 四川 sichuan 6 25 7 55|101270101 成都 chengdu"
            + "|P 10128 广东 guangdong 14 29 7 55|101280101 广州 guangzhou|101280102 番禺 panyu"
            + "|101280103 从化 conghua|101280104 增城 zengcheng|101280105 花都 huadu"
            + "|101280601 深圳 shenzhen|101280701 珠海 zhuhai|101280800 佛山 foshan"
            + "|101281601 东莞 dongguan";

    static final Map<String, City> CITY = new LinkedHashMap<>();
    static final Map<String, Province> PROVINCE = new LinkedHashMap<>(); // by pinyin

    static {
        Province p = null;
        for (String row : CITIES.split("\\|")) {
            String[] f = row.split(" ");
            if (f[0].equals("P")) {
                p = new Province(f[2], f[3], Integer.parseInt(f[4]), Integer.parseInt(f[5]),
                        Integer.parseInt(f[6]), Integer.parseInt(f[7]));
                PROVINCE.put(p.py, p);
            } else {
                CITY.put(f[0], new City(f[0], f[1], f[2], p));
            }
        }
    }

    static City city(String code) {
        return CITY.get(code);
    }

    /** One day of one city: high, low, day and night weather, wind. Fixed by code and date. */
    static final class Day {
        int hi, lo, force;
        String day, night, dir;

        Day(City c, LocalDate d) {
            // The seed uses only the city code and the date, so a repeated request always gets the
            // same day. The draws below must keep their order, since adding or moving one changes
            // every later value.
            Random r = new Random(Long.parseLong(c.code) * 7919L + d.toEpochDay());
            Province p = c.p;
            double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 196) / 365.25);
            double cityShift = Math.floorMod(c.code.hashCode(), 31) / 10.0 - 1.5;
            double mean = (p.jan + p.jul) / 2.0 + (p.jul - p.jan) / 2.0 * season + cityShift
                    + r.nextInt(7) - 3;
            hi = (int) Math.round(mean + p.range / 2.0);
            lo = (int) Math.round(mean - p.range / 2.0);
            int roll = r.nextInt(100);
            // With Beijing's wet of 25, a roll of 0–11 (below 25/2 = 12) gives rain or snow, 12–24
            // gives overcast or cloudy, and 25–99 gives mostly clear.
            boolean wet = roll < p.wet / 2;
            if (wet) {
                if (hi <= 1)
                    day = pick(r, "小雪", "小雪", "中雪", "阵雪");
                else if (lo <= 0)
                    day = "雨夹雪";
                else if (hi >= 26)
                    day = pick(r, "阵雨", "雷阵雨", "雷阵雨", "中雨", "大雨");
                else
                    day = pick(r, "小雨", "小雨", "中雨", "阵雨");
                night = r.nextInt(10) < 6 ? day : pick(r, "阴", "多云");
            } else {
                day = roll < p.wet ? pick(r, "阴", "多云", "多云") : pick(r, "晴", "晴", "多云");
                night = r.nextInt(10) < 6 ? day : day.equals("晴") ? "多云" : "晴";
            }
            boolean winter = season < 0;
            dir = winter ? pick(r, "北风", "西北风", "西北风", "东北风") : pick(r, "南风", "东南风", "西南风", "东风");
            force = r.nextInt(10) < 4 ? 0 : 3 + r.nextInt(winter ? 3 : 2);
        }

        String weather() {
            return day.equals(night) ? day : day + "转" + night;
        }

        String fl() {
            return force == 0 ? "小于3级" : force + "-" + (force + 1) + "级";
        }

        String wind() {
            return force == 0 ? "微风" : dir + fl();
        }
    }

    private static String pick(Random r, String... s) {
        return s[r.nextInt(s.length)];
    }

    private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

    /** Hour of the forecast issue ("08", "11" or "18"), the last one before now. */
    private static String issueHour(LocalDateTime now) {
        return now.getHour() >= 18 ? "18" : now.getHour() >= 11 ? "11" : "08";
    }

    /** m.weather.com.cn/data/<code>.html: today and the next five days. */
    static Map<String, Object> forecast(City c, LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("city", c.name);
        w.put("date_y", today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日");
        w.put("week", WEEK[today.getDayOfWeek().getValue() - 1]);
        w.put("fchh", issueHour(now));
        w.put("cityid", c.code);
        Day[] days = new Day[6];
        for (int i = 0; i < 6; i++)
            days[i] = new Day(c, today.plusDays(i));
        for (int i = 0; i < 6; i++)
            w.put("temp" + (i + 1), days[i].hi + "℃~" + days[i].lo + "℃");
        for (int i = 0; i < 6; i++)
            w.put("weather" + (i + 1), days[i].weather());
        for (int i = 0; i < 6; i++) {
            w.put("img_title" + (2 * i + 1), days[i].day);
            w.put("img_title" + (2 * i + 2), days[i].night);
        }
        w.put("wind1", days[0].wind());
        w.put("fl1", days[0].fl());
        String[] idx = dressIndex(days[0]);
        w.put("index", idx[0]);
        w.put("index_d", idx[1]);
        return w;
    }

    private static String[] dressIndex(Day d) {
        double t = (d.hi + d.lo) / 2.0;
        if (t >= 28)
            return new String[] { "炎热", "天气炎热，建议着短衫、短裤、薄型T恤衫等清凉夏季服装。" };
        if (t >= 24)
            return new String[] { "热", "天气热，建议着短裙、短裤、短薄外套、T恤等夏季服装。" };
        if (t >= 19)
            return new String[] { "舒适", "建议着长袖T恤、衬衫加单裤等服装，年老体弱者宜着针织长袖衬衫。" };
        if (t >= 14)
            return new String[] { "较舒适", "建议着薄外套、开衫牛仔衫裤等服装，年老体弱者应适当添加衣物。" };
        if (t >= 8)
            return new String[] { "较冷", "建议着厚外套加毛衣等服装，年老体弱者宜着大衣、呢外套加羊毛衫。" };
        if (t >= 0)
            return new String[] { "冷", "天气冷，建议着棉服、羽绒服、皮夹克加羊毛衫等冬季服装。" };
        return new String[] { "寒冷", "天气寒冷，建议着厚羽绒服、毛皮大衣加厚毛衣等隆冬服装，注意保暖。" };
    }

    /** www.weather.com.cn/data/sk/<code>.html: the conditions now. */
    static Map<String, Object> current(City c, LocalDateTime now) {
        Day d = new Day(c, now.toLocalDate());
        double h = now.getHour() + now.getMinute() / 60.0, f;
        // The current temperature is a cosine curve through the day's low at 05:00 and its high at
        // 14:00, not a reading. At 09:30, f = (1 − cos(π·4.5/9))/2 = 0.5, halfway between them.
        // After 14:00 it falls over 15 hours back to the low; at 21:30, f = (1 + cos(π·7.5/15))/2
        // = 0.5.
        if (h >= 5 && h <= 14)
            f = (1 - Math.cos(Math.PI * (h - 5) / 9)) / 2; // rising from the low at 5 to the high at 14
        else
            f = (1 + Math.cos(Math.PI * ((h - 14 + 24) % 24) / 15)) / 2;
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("city", c.name);
        w.put("cityid", c.code);
        w.put("temp", Math.round(d.lo + (d.hi - d.lo) * f) + "");
        // Minutes are cut down to the ten below, so 14:37 is reported as 14:30.
        w.put("time", String.format("%02d:%02d", now.getHour(), now.getMinute() / 10 * 10));
        return w;
    }

    /** www.weather.com.cn/data/cityinfo/<code>.html: today's weather and range. */
    static Map<String, Object> today(City c, LocalDateTime now) {
        Day d = new Day(c, now.toLocalDate());
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("city", c.name);
        w.put("cityid", c.code);
        w.put("temp1", d.hi + "℃");
        w.put("temp2", d.lo + "℃");
        w.put("weather", d.weather());
        return w;
    }

    /** flash.weather.com.cn/wmaps/xml/<pinyin>.xml: "china" lists provinces, a province its cities. */
    static String flashXml(String py) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<china dn=\"day\">\n");
        if (py.equals("china")) {
            for (Province p : PROVINCE.values()) {
                City capital = CITY.values().stream().filter(c -> c.p == p).findFirst().get();
                sb.append(cityXml(p.name, capital, p.py));
            }
        } else if (PROVINCE.containsKey(py)) {
            for (City c : CITY.values())
                if (c.p == PROVINCE.get(py))
                    sb.append(cityXml(c.name, c, c.py));
        } else {
            return null;
        }
        return sb.append("</china>\n").toString();
    }

    private static String cityXml(String name, City c, String py) {
        return "  <city cityname=\"" + name + "\" centername=\"" + c.name + "\" pyName=\"" + py
                + "\" url=\"" + c.code + "\"/>\n";
    }

    // ------------------------------------------------------------------------------------- news

    /** News region codes the server knows (a feed of any other code is 404; a name sent names the region). */
    static final Map<String, String> NEWS_CODES = new LinkedHashMap<>();

    static {
        String[] codes = { "0", "全国", "1", "北京", "2", "上海", "3", "天津", "4", "重庆", "5", "黑龙江",
                "7", "辽宁", "9", "河北", "11", "陕西", "12", "山东", "18", "河南", "19", "江苏", "20", "湖北",
                "21", "浙江", "23", "福建", "25", "湖南", "27", "四川", "28", "广东" };
        for (int i = 0; i < codes.length; i += 2)
            NEWS_CODES.put(codes[i], codes[i + 1]);
    }

    /** Title and description; %1$s region, %2$s date ("12月15日"), %3$s weekday. */
    private static final String[][] HEADLINES = {
            { "%1$s%2$s起调整多条公交线路", "%2$s起，%1$s调整多条公交线路的走向和站点，市民出行前可查询最新线路信息。" },
            { "%1$s启动新一轮老旧小区改造", "记者%2$s获悉，%1$s今年将完成一批老旧小区改造，涉及水电、道路和绿化等项目。" },
            { "%1$s举办社区文化节 居民共赏民俗表演", "%2$s，%1$s社区文化节开幕，居民在家门口欣赏民俗表演和书画展览。" },
            { "%1$s多家医院推出周末门诊服务", "为方便上班族就医，%1$s多家医院自%2$s起在周末开放专家门诊。" },
            { "%1$s图书馆每逢%3$s延长开放时间", "%1$s图书馆宣布，自%2$s起每逢%3$s延长开放至晚间九点。" },
            { "%1$s三座新建城市公园年底前开放", "%1$s园林部门%2$s介绍，三座新建城市公园已基本完工，年底前将陆续对市民开放。" },
            { "%1$s中小学开展交通安全主题教育", "%2$s，%1$s各中小学开展交通安全主题教育活动，提醒学生注意上下学途中的安全。" },
            { "%1$s农产品市场供应充足 价格总体平稳", "据%1$s商务部门%2$s监测，当地蔬菜、肉类等农产品供应充足，价格总体平稳。" },
            { "%1$s地铁新线%2$s进入试运行", "%1$s地铁新线%2$s起进入试运行阶段，正式开通时间将另行公布。" },
            { "%1$s开展消防安全大检查", "%1$s消防部门%2$s起开展消防安全大检查，重点检查商场、影院等人员密集场所。" },
            { "%1$s发布%2$s空气质量日报", "%1$s环境监测中心%2$s发布日报，当日空气质量总体良好，适宜户外活动。" },
            { "%1$s举行大型招聘会 提供岗位上万个", "%2$s，%1$s举行大型招聘会，上百家企业提供岗位上万个，吸引众多求职者到场。" } };
    private static final String[] AUTHORS = { "记者 李明", "记者 王芳", "记者 赵磊", "通讯员 陈静", "记者 周洋" };
    private static final String[] SOURCES = { "日报", "晚报", "广播电视台", "新闻网" };
    static final int NEWS_ITEMS = 8;

    /** Item n (0-based) of the region's news of the date, or null: {title, description, source, author}. */
    private static String[] newsItem(String loc, String region, LocalDate d, int n) {
        if (n < 0 || n >= NEWS_ITEMS)
            return null;
        int start = Math.floorMod((loc + region).hashCode() * 31 + (int) d.toEpochDay() * 5, HEADLINES.length);
        String[] h = HEADLINES[(start + n * 5) % HEADLINES.length]; // 5 and 12 coprime: no repeats
        String date = d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
        String week = WEEK[d.getDayOfWeek().getValue() - 1];
        return new String[] { String.format(h[0], region, date, week), String.format(h[1], region, date, week),
                region + SOURCES[(start + n) % SOURCES.length], AUTHORS[(start + 3 * n) % AUTHORS.length] };
    }

    static String newsRss(String loc, String region, LocalDateTime now) {
        LocalDate d = now.toLocalDate();
        String ymd = d.format(DateTimeFormatter.BASIC_ISO_DATE);
        ZoneId zone = ZoneId.systemDefault();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n<rss version=\"2.0\">\n<channel>\n");
        sb.append("<title>").append(region).append("新闻</title>\n<link>http://news.baidu.com/ns/").append(loc)
                .append("/").append(ymd).append("/</link>\n<description>").append(region)
                .append("本地新闻</description>\n");
        for (int n = 0; n < NEWS_ITEMS; n++) {
            String[] it = newsItem(loc, region, d, n);
            // Publication times are made up. Each item lies about 41 minutes before the previous
            // one, plus 0–22 minutes. An item that would fall before today's midnight is moved
            // into the first minutes after it: at 01:00, item 2 is at least 89 minutes back and
            // becomes 00:06.
            LocalDateTime t = now.minusMinutes(7 + n * 41L + Math.floorMod(it[0].hashCode(), 23));
            if (t.toLocalDate().isBefore(d))
                t = d.atStartOfDay().plusMinutes(NEWS_ITEMS - n);
            sb.append("<item>\n<title>").append(it[0]).append("</title>\n<link>http://news.baidu.com/ns/")
                    .append(loc).append("/").append(ymd).append("/").append(n).append(".html</link>\n<description>")
                    .append(it[1]).append("</description>\n<pubDate>").append(t.atZone(zone).format(WebServices.RFC822))
                    .append("</pubDate>\n<source>").append(it[2]).append("</source>\n<author>").append(it[3])
                    .append("</author>\n</item>\n");
        }
        return sb.append("</channel>\n</rss>\n").toString();
    }

    /** The article page an RSS item links to, or null when the date or number is not one of a feed. */
    static String newsPage(String loc, String region, String ymd, int n) {
        if (region == null)
            return null;
        LocalDate d;
        try {
            d = LocalDate.parse(ymd, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
        String[] it = newsItem(loc, region, d, n);
        if (it == null)
            return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + it[0] + "</title></head><body><h1>"
                + it[0] + "</h1><p>" + it[2] + " " + it[3] + " " + d + "</p><p>" + it[1] + "</p></body></html>";
    }

    // ----------------------------------------------------------------------------------- MoreTV

    /** id, content type, title. */
    private static final String[][] CATALOG = { { "m1001", "movie", "远山的回声" }, { "m1002", "movie", "城南旧梦" },
            { "m1003", "movie", "追风少年" }, { "m1004", "movie", "雪夜归人" }, { "m1005", "movie", "星河彼岸" },
            { "t2001", "tv", "青石巷" }, { "t2002", "tv", "海岸线上的灯塔" }, { "t2003", "tv", "家有三兄妹" },
            { "t2004", "tv", "北城往事" }, { "z3001", "zongyi", "周末欢乐汇" }, { "z3002", "zongyi", "厨房大挑战" },
            { "k4001", "kids", "小熊飞飞" }, { "k4002", "kids", "星星探险队" }, { "j5001", "jilu", "长江纪行" },
            { "j5002", "jilu", "老街的味道" } };
    static final int POSITION_ITEMS = 8;

    /** The index page's items for this user today: a window of the catalogue moving day by day. */
    static String positionItems(String userId, LocalDate d) {
        // The window depends only on the user id and the date. It takes 8 consecutive entries of
        // the 15 and wraps around, so start 12 yields entries 12, 13, 14, then 0 to 4.
        int start = Math.floorMod(userId.hashCode() + (int) d.toEpochDay(), CATALOG.length);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < POSITION_ITEMS; i++) {
            String[] c = CATALOG[(start + i) % CATALOG.length];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", c[2]);
            m.put("link_data", "page=detail&sid=" + c[0] + "&contentType=" + c[1]);
            m.put("value", "http://openapi.moretv.com.cn/openApi/pic/" + c[0] + ".png");
            items.add(toJson(m));
        }
        return "[" + String.join(",", items) + "]";
    }

    // --------------------------------------------------------------------------- launcher site

    private static final String[][] PICKS = { { "电视课堂", "com.tvhome.pick.classroom", "名师课程按年级分类，遥控器即可点播。" },
            { "家庭相册", "com.tvhome.pick.album", "把手机照片投到电视上，全家一起看。" },
            { "天天健身", "com.tvhome.pick.fitness", "跟着电视做运动，每天二十分钟。" },
            { "儿歌大全", "com.tvhome.pick.songs", "上千首儿歌和动画，适合学龄前儿童。" },
            { "棋牌乐园", "com.tvhome.pick.chess", "象棋、围棋和五子棋，可与家人对战。" },
            { "菜谱宝典", "com.tvhome.pick.recipes", "家常菜做法的视频教程。" },
            { "电视K歌", "com.tvhome.pick.karaoke", "在客厅唱歌，手机当话筒。" },
            { "戏曲频道", "com.tvhome.pick.opera", "京剧、越剧、黄梅戏经典选段。" } };

    /** www.tvhome.example/recommend/index.html: four picks of the current week. */
    static String recommendPage(LocalDate d) {
        int week = d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        LocalDate monday = d.with(DayOfWeek.MONDAY);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>每周一荐</title>"
                + "</head><body><h1>每周一荐</h1><p>" + d.get(IsoFields.WEEK_BASED_YEAR) + "年第" + week + "周（"
                + monday + "起）</p><ul>");
        for (int i = 0; i < 4; i++) {
            // Picks rotate by ISO week number, so with 8 picks, week 7 shows picks 7, 0, 1 and 2.
            String[] p = PICKS[(week + i) % PICKS.length];
            sb.append("<li><a href=\"http://www.tvhome.example/upload/").append(p[1]).append(".apk\">")
                    .append(p[0]).append("</a> ").append(p[2]).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    // ---------------------------------------------------------------------------------- helpers

    /** A flat JSON object of strings and numbers. */
    static String toJson(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (sb.length() > 1)
                sb.append(',');
            sb.append('"').append(e.getKey()).append("\":");
            Object v = e.getValue();
            if (v instanceof Number)
                sb.append(v);
            else
                sb.append('"').append(String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    /** A w x h PNG of one colour taken from the seed, with a darker band across the middle. */
    static byte[] png(int w, int h, String seed) {
        // OR-ing with 0x404040 keeps each channel at least 64. The band halves each channel by a
        // right shift.
        int rgb = seed.hashCode() & 0xffffff | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            boolean band = y >= h / 3 && y < 2 * h / 3;
            for (int x = 0; x < w; x++)
                for (int s = 16; s >= 0; s -= 8)
                    raw.write(((rgb >> s) & 0xff) >> (band ? 1 : 0));
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished())
            z.write(buf, 0, def.deflate(buf));
        def.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

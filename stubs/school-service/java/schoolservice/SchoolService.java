/*
 * Stand-in for the school's web service (Classes.asmx and FonePaisaSign.asmx), for the tests and for
 * running the app on this machine. It is NOT the real server: it answers the methods the app's screens
 * call, in the same envelope, from an in-memory H2 database built from /schema.sql and /seed.sql.
 * RequestLoginDetails sends no SMS (there is no SMS gateway here); it only answers a message.
 *
 * Every answer is computed by one or more SQL statements with every request value bound as a
 * parameter (":name" in the SQL below, matched to query parameters without regard to case).
 */
package schoolservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.h2.tools.RunScript;

public class SchoolService {
    public static final String DB_URL = "jdbc:h2:mem:school;DB_CLOSE_DELAY=-1";
    public static final int DEFAULT_PORT = 8765;
    private static final Pattern CALL = Pattern.compile("(?i)(.*/)(classes|fonepaisasign)\\.asmx/(\\w+)/?");
    private static final Pattern PARAM = Pattern.compile("(?<![:\\w']):([A-Za-z]\\w*)");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Map<String, String[]> METHODS = new HashMap<>();
    // This class loader's own H2 driver (also registered, so DriverManager works for callers in the same loader).
    private static final Driver H2 = org.h2.Driver.load();
    // The server is kept in the system properties, so it is one per JVM even when test sandboxes (e.g.
    // Robolectric's) load this class, and H2 with it, again; start() points it at the caller's copy.
    public static final String SERVER = "schoolservice.server";

    // Fragments shared by the queries (constant SQL text only; values are always parameters).
    private static final String CLS = "c.course_name || '-' || c.section";
    private static final String SES = " s.session = COALESCE(NULLIF(:session, ''), s.session) ";
    private static final String URL = "CASE WHEN f.url = '' THEN '' ELSE @BASE || f.url END";
    private static final String FEED = " FROM feed f JOIN student s ON s.id = f.sid WHERE f.sid = :id AND" + SES;
    private static final String STUDENT = " FROM student s JOIN person p ON p.id = s.person_id JOIN class c ON c.id = s.class_id ";
    private static final String CUR = "(SELECT val FROM setting WHERE name = 'session')";

    static {
        def("CheckLogin", "SELECT * FROM (SELECT 'Student' `Type`, s.id `id`, p.name `Name`, " + CLS + " `class`, s.session `session`"
                + STUDENT + "JOIN login l ON l.mobile = p.mobile WHERE l.mobile = :MobileNo AND l.password = :Password AND s.session = " + CUR
                + " UNION ALL SELECT t.type, t.id, t.name, '', " + CUR + " FROM staff t JOIN login l ON l.mobile = t.mobile"
                + " WHERE l.mobile = :MobileNo AND l.password = :Password) ORDER BY `id`");
        def("RequestLoginDetails", "SELECT CASE WHEN COUNT(*) > 0 THEN 'Your login details have been sent to your registered mobile number'"
                + " ELSE 'This mobile number is not registered with the school' END `Message` FROM login WHERE mobile = :MobileNo");
        def("UpdatePassword", "SELECT 'Password updated' `Message` FROM FINAL TABLE (UPDATE login SET password = :Password WHERE mobile ="
                + " (SELECT p.mobile FROM student s JOIN person p ON p.id = s.person_id WHERE s.id = :Studentid))");
        def("GetStudentDetails", "SELECT p.name `Name`, c.course_name `course_name`, c.section `section`, p.image `image`,"
                + " p.admission_number `admission_number`, p.admission_date `admission_date`, p.dob `dob`, p.address `Address1`,"
                + " p.father_name `father_name`, p.mother_name `mother_name`, p.email `email`, p.mobile `phone_number`, p.gender `gender`,"
                + " p.city `City`, p.state `State`, p.edustarid `edustarid`, s.session `session`, s.transport `transport`,"
                + " CASE WHEN MONTH(p.dob) = MONTH(CURRENT_DATE) AND DAY(p.dob) = DAY(CURRENT_DATE) THEN 'Yes' ELSE 'No' END `Birthday`,"
                + " CASE WHEN n.student_id IS NULL THEN 'No' ELSE 'Yes' END `Feecoming`, n.due_date `DueDate`, n.total `TotalAmount`,"
                + " CASE WHEN s.ns IS NULL THEN 'No' ELSE 'Yes' END `NewSessionStatus`, COALESCE(s.ns, '') `Nsession`"
                + " FROM (SELECT s.*, (SELECT MIN(o.session) FROM student o WHERE o.person_id = s.person_id AND o.session > s.session) ns"
                + " FROM student s WHERE s.id = :id) s JOIN person p ON p.id = s.person_id JOIN class c ON c.id = s.class_id"
                + " LEFT JOIN next_unpaid n ON n.student_id = s.id");
        def("GetAllSessions", "SELECT s.session `session`, s.id `id`, p.name `Name`, " + CLS + " `class`" + STUDENT
                + "WHERE s.person_id = (SELECT person_id FROM student WHERE id = :id) ORDER BY s.session");
        def("AllChildDetails", "SELECT s.session `session`, s.id `id`, p.name `Name`, " + CLS + " `class`" + STUDENT
                + "JOIN student me ON me.id = :id AND me.session = s.session JOIN person mp ON mp.id = me.person_id"
                + " WHERE p.mobile = mp.mobile ORDER BY s.id");
        String notes = "SELECT f.id `id`, f.d `DATE`, f.type `TYPE`, " + URL + " `URL`, f.description `Description`,"
                + " f.file_name `FileName`, f.d `created_on`, f.heading `Heading`" + FEED;
        def("GetStudentAllNotifications", notes + "ORDER BY f.d DESC, f.type, f.id DESC");
        def("GetStudentAllMessages", notes + "AND f.type = 'Messages' ORDER BY f.d DESC, f.id DESC");
        String posts = "SELECT f.d `assignment_date`, f.description `assignment`, " + URL + " `ImageUrl`, f.type `type`,"
                + " f.file_name `homework_Image`" + FEED + "AND f.type = ";
        def("GetStudentHomework", posts + "'Homework' ORDER BY f.d DESC, f.id DESC");
        def("GetStudentAnnouncements", posts + "'Announcement' ORDER BY f.d DESC, f.id DESC");
        def("GetStudentDocuments", "SELECT f.d `document_date`, f.description `description`, " + URL + " `documentUrl`,"
                + " f.file_name `document`" + FEED + "AND f.type = 'Documents' ORDER BY f.d DESC, f.id DESC");
        def("GetAllEvents", "SELECT f.d `uploadedDate`, f.heading `event_heading`, f.id `id`" + FEED
                + "AND f.type = 'Photo Gallery' ORDER BY f.d DESC, f.id DESC");
        StringBuilder images = new StringBuilder("SELECT e.heading `EventName`, e.event_date `Eventdate`");
        for (int i = 1; i <= 10; i++) {
            images.append(", COALESCE(MAX(CASE WHEN i.seq = ").append(i).append(" THEN @BASE || i.file_path END), '') `Image").append(i).append('`');
        }
        def("GetEventImages", images + " FROM event e LEFT JOIN event_image i ON i.event_id = e.id WHERE e.id = :id"
                + " GROUP BY e.id, e.heading, e.event_date");
        def("GetStudentAttendance", "SELECT COUNT(a.id) `ActiveStudent`, COUNT(CASE WHEN a.status = 'P' THEN 1 END) `PresentStudent`,"
                + " COUNT(CASE WHEN a.status = 'A' THEN 1 END) `AbsentStudent`, COUNT(CASE WHEN a.status = 'L' THEN 1 END) `LeaveStudent`"
                + " FROM student s LEFT JOIN attendance a ON a.student_id = s.id WHERE s.id = :id AND" + SES + "GROUP BY s.id");
        def("GetStudentAttendanceDates", "SELECT a.att_date `date`, DAYNAME(a.att_date) `absentDate` FROM student s"
                + " JOIN attendance a ON a.student_id = s.id AND a.status = 'A' WHERE s.id = :id AND" + SES + "ORDER BY a.att_date DESC");
        def("GetAttendanceForManagementAPPDetails", "SELECT " + CLS + " `Class`, COUNT(s.id) `Total`,"
                + " COUNT(CASE WHEN a.status = 'P' THEN 1 END) `TotalPresent`, COUNT(CASE WHEN a.status = 'A' THEN 1 END) `TotalAbsent`,"
                + " COUNT(CASE WHEN a.status = 'L' THEN 1 END) `TotalLeave` FROM student s JOIN class c ON c.id = s.class_id"
                + " LEFT JOIN attendance a ON a.student_id = s.id AND a.att_date = (SELECT MAX(x.att_date) FROM attendance x"
                + " JOIN student y ON y.id = x.student_id WHERE y.session = :session) WHERE s.session = :session"
                + " GROUP BY c.id, c.course_name, c.section ORDER BY c.id");
        def("GetAllHolidays", "SELECT MONTHNAME(holiday_date) `month_name`, DAYNAME(holiday_date) `DayName`, holiday_date `holiday_date`,"
                + " description `description` FROM holiday WHERE session = :Session ORDER BY holiday_date");
        def("GetAllExams", "SELECT exam_type `ExamType`, weightage `Weightage` FROM exam WHERE session = :session ORDER BY seq");
        StringBuilder exams = new StringBuilder("SELECT j.name `Subject`");
        for (String t : new String[] {"FA1MARKS", "FA2MARKS", "FA3MARKS", "FA4Marks", "SA1MARKS", "SA2Marks"}) {
            String m = "MAX(CASE WHEN m.exam_type = '" + t.substring(0, 3) + "' THEN m.marks END)";
            exams.append(", ").append(m).append(" `").append(t).append("`, CASE WHEN ").append(m).append(" IS NULL THEN ''")
                    .append(" WHEN ").append(m).append(" >= 91 THEN 'A1' WHEN ").append(m).append(" >= 81 THEN 'A2' WHEN ")
                    .append(m).append(" >= 71 THEN 'B1' WHEN ").append(m).append(" >= 61 THEN 'B2' WHEN ").append(m)
                    .append(" >= 51 THEN 'C1' WHEN ").append(m).append(" >= 41 THEN 'C2' WHEN ").append(m)
                    .append(" >= 33 THEN 'D' ELSE 'E' END `").append(t, 0, 3).append("Grade`");
        }
        def("GetAllExamsDetails", exams + " FROM student s JOIN exam_mark m ON m.student_id = s.id JOIN subject j ON j.id = m.subject_id"
                + " WHERE s.id = :studentid AND" + SES + "GROUP BY j.id, j.name ORDER BY j.id");
        for (String[] k : new String[][] {{"GetUnitTestSubjects", "GetUnitTestSubjectsResults", "Class Test"},
                {"GetPeriodictestsubjects", "GetPeriodicTestSubjectsResults", "Periodic Test"}}) {
            String from = " FROM student s JOIN test t ON t.session = s.session AND t.class_id = s.class_id AND t.kind = '" + k[2] + "'";
            def(k[0], "SELECT DISTINCT j.name `subject_name`, j.id `id`" + from + " JOIN subject j ON j.id = t.subject_id"
                    + " WHERE s.id = :id AND" + SES + "ORDER BY 2");
            String others = " FROM test_mark o WHERE o.test_id = t.id)";
            def(k[1], "SELECT t.subject_id `subject_id`, t.test_date `date`, m.marks `marks`, t.max_marks `max_marks`,"
                    + " ROUND(m.marks * 100 / t.max_marks, 2) `Percentage`, (SELECT COUNT(*) + 1" + others.replace(")", " AND o.marks > m.marks)")
                    + " `POSITION`, (SELECT MAX(o.marks)" + others + " `HighestMarks`, (SELECT MIN(o.marks)" + others + " `LowestMarks`,"
                    + " (SELECT ROUND(COUNT(CASE WHEN o.marks <= m.marks THEN 1 END) * 100.0 / COUNT(*), 2)" + others + " `Percentile`"
                    + from + " JOIN test_mark m ON m.test_id = t.id AND m.student_id = s.id"
                    + " WHERE s.id = :id AND" + SES + "AND t.subject_id = :subjectid ORDER BY t.test_date, t.id");
        }
        def("GetFeesData", "SELECT f.created_on `created_on`, f.amount `amount`, f.id `id` FROM student s JOIN fee_payment f"
                + " ON f.student_id = s.id WHERE s.id = :studentid AND" + SES + "ORDER BY f.created_on DESC, f.id DESC");
        def("GetFeesDataDetails", "SELECT category `category`, amount `Amount` FROM fee_payment_head WHERE payment_id = :feesid ORDER BY id");
        def("GetPayNowFinanceDetails", "SELECT n.mon `duration`, n.due_date `duedate`, n.total `TotalAmount`, p.mobile `Phone_no`,"
                + " p.admission_number `AdmissionNo` FROM next_unpaid n JOIN student s ON s.id = n.student_id"
                + " JOIN person p ON p.id = s.person_id WHERE n.student_id = :id");
        def("GetPayNowFinanceInstallmentDetails", "SELECT h.name `name`, h.amount `amount` FROM next_unpaid n"
                + " JOIN installment_head h ON h.installment_id = n.installment_id WHERE n.student_id = :id ORDER BY h.id");
        String paid = "SUM(CASE WHEN d.payment_id IS NULL THEN 0 ELSE d.total END)";
        def("GetPendingFeesByCycle", "SELECT SUM(d.total) `TargetAmount`, " + paid + " `CollectedAmount`, SUM(d.total) - " + paid
                + " `PendingAmount`, ROUND((SUM(d.total) - " + paid + ") * 100.0 / SUM(d.total), 2) `PendingPercentage`, ROUND(" + paid
                + " * 100.0 / SUM(d.total), 2) `Collected` FROM dues d WHERE d.session = :Session AND d.mon = UPPER(:InstallmentMonth)"
                + " HAVING COUNT(*) > 0");
        String pending = "SELECT ROW_NUMBER() OVER (ORDER BY s.id) `#`, p.name `StudentName`, " + CLS + " `Class`,"
                + " p.admission_number `AdmissionNo`, SUM(d.total) `PendingAmount` FROM dues d JOIN student s ON s.id = d.student_id"
                + " JOIN person p ON p.id = s.person_id JOIN class c ON c.id = s.class_id WHERE d.session = :session AND d.payment_id IS NULL AND ";
        String byStudent = " GROUP BY s.id, p.name, c.course_name, c.section, p.admission_number ORDER BY s.id";
        def("GetPendingFeesDetailsByCycle", pending + "d.mon = UPPER(:InstallmentMonth)" + byStudent);
        def("GetPendingFeesDetails", pending + "d.seq <= (SELECT MAX(seq) FROM installment WHERE mon = UPPER(:InstallmentMonth))" + byStudent);
        def("GetFinanceDetailsForApp", "SELECT " + CLS + " `Class`, " + paid + " `TotalAmount` FROM dues d JOIN class c ON c.id = d.class_id"
                + " WHERE d.session = " + CUR + " AND d.mon = UPPER(:ReportType) GROUP BY c.id, c.course_name, c.section ORDER BY c.id");
        def("GetOpinionPollDetails", "SELECT p.question `question`, p.option1 `option1`, p.option2 `option2`, p.option3 `option3`,"
                + " p.option4 `option4`, p.expire_on `expire_on`, CASE WHEN p.expire_on >= CURRENT_DATE THEN 'Open' ELSE 'Close' END `status`,"
                + " COALESCE(a.answer, '') `answer`, COALESCE(a.comments, '') `comments` FROM poll p LEFT JOIN poll_answer a"
                + " ON a.poll_id = p.id AND a.student_id = :studentid WHERE p.id = :opinionPollid");
        def("SaveOpinionPollDetails", "SELECT poll_id `id`, 'Your response has been saved' `Message` FROM FINAL TABLE (MERGE INTO poll_answer"
                + " (poll_id, student_id, answer, comments) KEY (poll_id, student_id) SELECT p.id, s.id, CAST(:option AS VARCHAR),"
                + " COALESCE(CAST(:comments AS VARCHAR), '') FROM poll p, student s WHERE p.id = :opinionid AND s.id = :studentid"
                + " AND p.expire_on >= CURRENT_DATE AND s.session = p.session)");
        def("SaveLeaveRequest", "SELECT id `id`, 'Leave request submitted' `Message` FROM FINAL TABLE (INSERT INTO leave_request"
                + " (student_id, start_date, end_date, reason) SELECT id, CAST(:StartDate AS VARCHAR), CAST(:EndDate AS VARCHAR),"
                + " CAST(:Reason AS VARCHAR) FROM student WHERE id = :Studentid)");
        def("SaveMessageToPrinicipal", "SELECT id `id`, 'Message sent to the principal' `Message` FROM FINAL TABLE (INSERT INTO"
                + " principal_message (student_id, message) SELECT id, CAST(:Message AS VARCHAR) FROM student WHERE id = :Studentid)");
        // HMAC-SHA256 (RFC 2104) over Invoice|invoice_amt with the seeded sign_key, in SQL; answered as a JSON string.
        String pad = "X'", ipad = "", opad = "";
        for (int i = 0; i < 64; i++) { ipad += "36"; opad += "5c"; }
        String k = "CAST(CAST(val AS VARBINARY) AS BINARY(64))";
        METHODS.put("fonepaisasign/getsignvalue", sql("SELECT LOWER(RAWTOHEX(HASH('SHA-256', BITXOR(" + k + ", " + pad + opad
                + "') || HASH('SHA-256', BITXOR(" + k + ", " + pad + ipad + "') || CAST(CAST(:Invoice AS VARCHAR) || '|'"
                + " || CAST(:invoice_amt AS VARCHAR) AS VARBINARY))))) `sign` FROM setting WHERE name = 'sign_key'"));
        // Pays the student's next unpaid installment (Total is not used: the amount is the installment's).
        METHODS.put("fonepaisasign/updateonlinefeesstatus", sql("INSERT INTO fee_payment (student_id, installment_id, created_on, amount,"
                + " reference, through) SELECT student_id, installment_id, CURRENT_DATE, total, CAST(:PaymentReference AS VARCHAR),"
                + " CAST(:PaymentThrough AS VARCHAR) FROM next_unpaid WHERE student_id = :StudentId",
                "INSERT INTO fee_payment_head (payment_id, category, amount) SELECT f.id, h.name, h.amount FROM fee_payment f"
                + " JOIN installment_head h ON h.installment_id = f.installment_id WHERE f.id = (SELECT MAX(id) FROM fee_payment WHERE student_id = :StudentId) ORDER BY h.id",
                "SELECT f.id `id`, f.amount `amount`, i.mon `month`, 'Payment recorded' `Message` FROM fee_payment f"
                + " JOIN installment i ON i.id = f.installment_id WHERE f.id = (SELECT MAX(id) FROM fee_payment WHERE student_id = :StudentId)"));
    }

    private static Connection connect() throws SQLException {
        return H2.connect(DB_URL, new Properties());
    }

    private static void def(String method, String sql) {
        METHODS.put("classes/" + method.toLowerCase(), sql(sql));
    }

    private static String[] sql(String... statements) {
        for (int i = 0; i < statements.length; i++) statements[i] = statements[i].replace('`', '"');
        return statements;
    }

    /** Starts the server on localhost:port once per JVM (a later port is ignored), and on every call rebuilds the database from the seed. */
    public static synchronized void start(int port) {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (String f : new String[] {"/schema.sql", "/seed.sql"}) {
                try (InputStream in = SchoolService.class.getResourceAsStream(f)) {
                    if (in == null) throw new IllegalStateException(f + " not on the classpath");
                    RunScript.execute(c, new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
            HttpServer s = server();
            if (s == null) {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "school-service"); t.setDaemon(true); return t; }));
                s.createContext("/", SchoolService::handle);
                final HttpServer started = s;
                Thread t = new Thread(started::start); // the server's threads inherit daemon: they never keep a test JVM alive
                t.setDaemon(true);
                t.start();
                t.join();
                System.getProperties().put(SERVER, s);
            } else {
                s.removeContext("/");
                s.createContext("/", SchoolService::handle);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The port the server listens on (useful after start(0)), or -1 before start. */
    public static synchronized int port() {
        HttpServer s = server();
        return s == null ? -1 : s.getAddress().getPort();
    }

    private static HttpServer server() {
        return (HttpServer) System.getProperties().get(SERVER);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("School web service stand-in on http://localhost:" + port() + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = CALL.matcher(path);
            if (!m.matches()) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                InputStream in = name.matches("[\\w.-]+") ? SchoolService.class.getResourceAsStream("/images/" + name) : null;
                if (in == null) { send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)); return; }
                try (InputStream i = in) { send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", readAll(i)); }
                return;
            }
            String key = (m.group(2) + "/" + m.group(3)).toLowerCase();
            String[] statements = METHODS.get(key);
            if (statements == null) { send(ex, 404, "text/plain", ("Unknown method " + m.group(3)).getBytes(StandardCharsets.UTF_8)); return; }
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + port()) + m.group(1);
            String json = answer(statements, params, base);
            if (key.equals("fonepaisasign/getsignvalue")) json = json.startsWith("[{\"sign\":") ? json.substring(9, json.length() - 2) : "\"\"";
            String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + json + "</string>";
            send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8").toLowerCase(), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Runs the statements in one transaction; a save that changes no row, or a value of the wrong type, answers []. */
    static String answer(String[] statements, Map<String, String> params, String base) throws SQLException {
        try (Connection c = connect()) {
            c.setAutoCommit(false);
            try (PreparedStatement b = c.prepareStatement("SET @BASE = ?")) { b.setString(1, base); b.execute(); }
            String json = "[]";
            for (String sql : statements) {
                List<String> names = new ArrayList<>();
                Matcher m = PARAM.matcher(sql);
                StringBuffer jdbc = new StringBuffer();
                while (m.find()) { names.add(m.group(1).toLowerCase()); m.appendReplacement(jdbc, "?"); }
                m.appendTail(jdbc);
                try (PreparedStatement ps = c.prepareStatement(jdbc.toString())) {
                    for (int i = 0; i < names.size(); i++) ps.setString(i + 1, params.get(names.get(i)));
                    if (ps.execute()) {
                        try (ResultSet rs = ps.getResultSet()) { json = json(rs); }
                    } else if (ps.getUpdateCount() == 0) {
                        c.rollback();
                        return "[]";
                    }
                } catch (SQLException e) {
                    c.rollback();
                    String state = e.getSQLState();
                    if (state != null && (state.startsWith("22") || state.startsWith("23"))) return "[]";
                    throw e;
                }
            }
            c.commit();
            return json;
        }
    }

    /** Result rows as a JSON array of objects; every value a string, NULL as "", dates dd-MM-yyyy, numbers without trailing zeros. */
    static String json(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        StringBuilder sb = new StringBuilder("[");
        while (rs.next()) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            for (int i = 1; i <= md.getColumnCount(); i++) {
                Object o = md.getColumnType(i) == Types.DATE ? rs.getObject(i, LocalDate.class) : rs.getObject(i);
                String v = o == null ? "" : o instanceof LocalDate ? ((LocalDate) o).format(DMY)
                        : o instanceof BigDecimal ? ((BigDecimal) o).stripTrailingZeros().toPlainString()
                        : o instanceof Double || o instanceof Float ? BigDecimal.valueOf(((Number) o).doubleValue()).stripTrailingZeros().toPlainString()
                        : o.toString();
                if (i > 1) sb.append(',');
                quote(sb, md.getColumnLabel(i)).append(':');
                quote(sb, v);
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static StringBuilder quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"');
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}

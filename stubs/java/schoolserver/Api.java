/*
 * Stand-in for the school server, written for this project's tests and runs; answers the
 * requests in shared/SERVER_API.md from its own state.
 *
 * This file: the data endpoints (Table A, jxt/opInfo.jsp, uploads and the names for the
 * C-table screens). Replies are bare codes or JSON whose values are all strings.
 */
package schoolserver;

import static schoolserver.Store.array;
import static schoolserver.Store.json;
import static schoolserver.Store.newestFirst;
import static schoolserver.Store.now;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import schoolserver.SchoolServer.Req;
import schoolserver.Store.Row;

final class Api {
    static final Pattern PHONE = Pattern.compile("1(3\\d|4\\d|5[0-35-9]|7\\d|8\\d)\\d{8}");
    static final List<String> DOCS = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "pdf");
    private final Store s;

    Api(Store s) {
        this.s = s;
        for (Row sh : s.all("shares"))
            if (!sh.s("text").isEmpty() && sh.s("url").isEmpty())
                sh.put("url", s.saveFile(sh.s("pkid") + ".txt", sh.s("text").getBytes(SchoolServer.GBK)));
    }

    void register(Map<String, Function<Req, String>> m) {
        m.put("login.jsp", this::login);
        m.put("register.jsp", this::register);
        m.put("findpass.jsp", this::findpass);
        m.put("jxt/getPassword.jsp", r -> { Row a = s.acct(r.p("uid")); return a == null ? "{}" : json("password", Store.md5(a.s("password"))); });
        m.put("jxt/editpassword.jsp", this::editPassword);
        m.put("jxt/sendQitaYanzheng.jsp", this::sendCode);
        m.put("jxt/bindPhone.jsp", this::bindPhone);
        m.put("getPic.jsp", this::memberInfo);
        m.put("jxt/getPic.jsp", r -> { Row a = s.acct(r.p("uid")); return a == null ? "{}" : json("pic", a.s("pic")); });
        m.put("getSmsLimit.jsp", this::smsLimit);
        m.put("sendBjtz.jsp", r -> send(r, "班级通知"));
        m.put("sendGroup.jsp", r -> send(r, "群发短信"));
        m.put("sendExercise.jsp", r -> send(r, r.p("title").isEmpty() ? "家庭作业" : r.p("title")));
        m.put("jxt/saveZxbx.jsp", r -> send(r, "在校表现"));
        // lists (LIST: uid, pageFlag, pkid, curpage)
        m.put("jxt/getSmsRecord.jsp", r -> list(r, s.where("smsRecords", "uid", r.p("uid")), x -> json(
                "isPhone", x.s("isPhone"), "detail", x.s("detail"), "type", x.s("type"), "shijian", x.s("shijian"))));
        m.put("jxt/getMyReceiveSms.jsp", r -> list(r, s.where("messages", "touid", r.p("uid")), x -> json(
                "pkid", x.s("pkid"), "detail", x.s("detail"), "type", x.s("type"), "shijian", x.s("shijian"),
                "classname", s.className(x.s("classid")), "classid", x.s("classid"), "tid", x.s("tid"),
                "tname", s.name(x.s("tid")), "shuxing", x.s("shuxing"))));
        m.put("jxt/getJzReverk.jsp", r -> list(r, s.where("jzReverk", "touid", r.p("uid")), x -> json(
                "pkid", x.s("pkid"), "xm", s.name(x.s("fromuid")), "tel", phoneOf(x.s("fromuid")), "flag", x.s("flag"),
                "detail", x.s("detail"), "identify", x.s("identify"), "shijian", x.s("shijian"),
                "classname", s.className(x.s("classid")))));
        m.put("jxt/myJxt.jsp", r -> { Row a = s.acct(r.p("uid")); return a == null ? "[]" : array(Store.page(s.children(a.s("phone")), r.p("curpage")), x -> {
                Row c = s.cls(x.s("classid"));
                return json("name", x.s("name"), "classname", c.s("name"), "schoolname", s.schoolName(c.s("schoolid")),
                        "phone", a.s("phone"), "fwTime1", x.s("fwTime1"), "fwTime2", x.s("fwTime2")); }); });
        m.put("jxt/getStudentList.jsp", r -> array(Store.page(s.where("students", "classid", r.p("pkid")), r.p("curpage")), this::student));
        m.put("jxt/getArticalList.jsp", r -> list(r, s.where("articles", "uid", r.p("uid")), x -> json(
                "pkid", x.s("pkid"), "title", x.s("title"), "name", label("ptypes", x.s("ptype")), "hitCount", x.s("hitCount"),
                "shijian", x.s("shijian"), "pinglun", x.s("pinglun"), "typeName", label("types", x.s("type")))));
        m.put("jxt/getLeavewordList.jsp", r -> list(r, s.where("leavewords", "classid", r.p("pkid")), x -> json(
                "pkid", x.s("pkid"), "detail", x.s("detail"), "name", s.name(x.s("uid")), "uid", x.s("uid"),
                "shijian", x.s("shijian"), "pic", x.s("pic"))));
        m.put("jxt/getClassShareList.jsp", r -> list(r, s.where("shares", "classid", r.p("pkid")), x -> json(
                "pkid", x.s("pkid"), "flag", x.s("flag"), "name", s.name(x.s("uid")), "uid", x.s("uid"),
                "shijian", x.s("shijian"), "filename", Store.html(x.s("filename")), "des", x.s("des"))));
        m.put("jxt/getPayList.jsp", this::payList);
        m.put("jxt/getReverk.jsp", r -> array(s.where("replies", "msgid", r.p("pkid")), x -> json(
                "pkid", x.s("pkid"), "detail", x.s("detail"), "shijian", x.s("shijian"))));
        m.put("jxt/getClassphotoGroup.jsp", this::albums);
        // polling
        m.put("jxt/getReceiveSms.jsp", r -> "1" + s.where("messages", x -> x.is("touid", r.p("uid")) && x.is("isNew", "1")).size());
        m.put("jxt/getJzReverkNotify.jsp", r -> "2" + s.where("jzReverk", x -> x.is("touid", r.p("uid")) && x.is("isNew", "1")).size());
        m.put("jxt/updateAlarmCount.jsp", r -> {
            String table = r.p("flag").equals("2") ? "jzReverk" : "messages";
            for (Row x : s.where(table, "touid", r.p("uid"))) x.put("isNew", "0");
            return "1"; });
        // payment
        m.put("jxt/onPayFirst.jsp", this::payFirst);
        m.put("jxt/onPaySuccess.jsp", this::paySuccess);
        // opInfo, pages' form targets, uploads, C-table names
        m.put("jxt/opInfo.jsp", this::opInfo);
        m.put("jxt/saveInfo.jsp", this::saveInfo);
        m.put("jxt/saveStudent.jsp", this::saveStudent);
        m.put("jxt/uploadTouxiang.jsp", this::uploadAvatar);
        m.put("jxt/editClassShare.jsp", this::editShare);
        m.put("jxt/getClassShareSize.jsp", r -> quota("shares", r.p("classid"), "share"));
        m.put("jxt/uploadClassShare.jsp", this::uploadShare);
        m.put("jxt/getClassphotoList.jsp", this::photoList);
        m.put("jxt/getClassphotoSize.jsp", r -> quota("photos", r.p("classid"), "photo"));
        m.put("jxt/uploadClassphoto.jsp", this::uploadPhoto);
        m.put("jxt/getArtical.jsp", this::getArticle);
        m.put("jxt/saveArtical.jsp", this::saveArticle);
    }

    private static String list(Req r, List<Row> rows, Function<Row, String> f) {
        return array(Store.page(newestFirst(rows), r.p("curpage")), f);
    }

    private String phoneOf(String uid) { Row a = s.acct(uid); return a == null ? "" : a.s("phone"); }

    private String label(String table, String id) { Row t = s.one(table, "pkid", id); return t == null ? "" : t.s("name"); }

    // ---- account ----
    private String login(Req r) {
        Row a = s.byLogin(r.p("ehao").trim());
        if (a == null) return "-2";
        if (!Store.md5(a.s("password")).equalsIgnoreCase(r.p("password"))) return "-3";
        if (a.is("status", "0")) return "-4";
        return json("uid", a.s("uid"), "ehao", a.s("ehao"), "phone", a.s("phone"), "username", a.s("username"),
                "password", Store.md5(a.s("password")), "pageFlag", a.s("pageFlag"));
    }

    private String register(Req r) {
        String flag = r.p("flag"), name = r.p("name").trim(), phone = r.p("phone").trim(), pw = r.p("password");
        String username = r.p("username").isEmpty() ? phone + "#@!" : r.p("username");
        Set<String> schools = new LinkedHashSet<>();
        for (Row x : s.where("roster", x -> x.is("flag", flag) && x.is("name", name) && x.is("phone", phone))) schools.add(x.s("schoolid"));
        if (flag.equals("3"))
            for (Row st : s.children(phone)) if (st.is("name", name)) schools.add(s.cls(st.s("classid")).s("schoolid"));
        if (schools.isEmpty() || !PHONE.matcher(phone).matches()) return "1";
        if (schools.size() > 1) return "6";
        for (Row a : s.where("accounts", "phone", phone)) {
            boolean teacher = a.is("pageFlag", "2") || a.is("pageFlag", "5"), parent = a.is("pageFlag", "3") || a.is("strShenfen", "1");
            if (flag.equals("2") ? teacher : flag.equals("3") ? parent : a.is("pageFlag", flag)) return "2";
        }
        if (s.one("accounts", "username", username) != null) return "3";
        String pf = flag.equals("2") && !s.children(phone).isEmpty() ? "5" : flag;
        String ehao;
        do ehao = (flag.equals("2") ? "T" : flag.equals("3") ? "P" : "S") + s.next(); while (s.byLogin(ehao) != null);
        s.add("accounts", "uid", "U" + ehao, "ehao", ehao, "phone", phone, "username", username, "name", name, "password", pw,
                "pageFlag", pf, "strShenfen", pf.equals("5") ? "1" : "0", "status", "1", "pic", "", "schoolid", schools.iterator().next());
        return json("uid", "U" + ehao, "ehao", ehao, "phone", phone, "username", username, "pageFlag", pf, "password", pw);
    }

    private String findpass(Req r) {
        Row a = s.byLogin(r.p("ehao").trim());
        if (a == null) return "0";
        if (!PHONE.matcher(a.s("phone")).matches()) return "2";
        s.add("outbox", "phone", a.s("phone"), "detail", "您的帐号：" + a.s("ehao") + "，密码：" + a.s("password"), "shijian", now());
        return "1";
    }

    private String editPassword(Req r) {
        String uid = r.p("uid"), nw = r.p("newpassword");
        if (!s.auth(uid, r.p("oldpassword")) || nw.isEmpty()) return "0";
        s.acct(uid).put("password", nw);
        return "1";
    }

    private String sendCode(Req r) {
        String phone = r.p("phone").trim();
        if (!PHONE.matcher(phone).matches()) return "0";
        String code = s.setting("smsCode", "6666");
        s.codes.put(phone, code);
        s.add("outbox", "phone", phone, "detail", "您的验证码：" + code, "shijian", now());
        return "1";
    }

    private String bindPhone(Req r) {
        String phone = r.p("phone").trim();
        Row a = s.acct(r.p("uid"));
        String code = s.codes.get(phone);
        if (a == null || code == null || !code.equals(r.p("yanzheng").trim())) return "12";
        String old = a.s("phone");
        for (Row st : s.children(old))                      // the children follow the parent's new number
            for (String k : new String[]{"jzPhone1", "jzPhone2"}) if (st.is(k, old)) st.put(k, phone);
        a.put("phone", phone);
        s.codes.remove(phone);
        return "11";
    }

    private String memberInfo(Req r) {
        Row a = s.acct(r.p("uid"));
        if (a == null) return "{}";
        List<Row> cl = s.classesFor(a, r.p("pageFlag"));
        List<String> names = new ArrayList<>();
        for (Row c : cl) names.add(c.s("name"));
        return json("pic", a.s("pic"), "name", a.s("name"), "classMoreName", String.join("、", names),
                "classCount", Integer.toString(cl.size()), "schoolname", s.schoolName(a.s("schoolid")),
                "classname", cl.isEmpty() ? "" : cl.get(0).s("name"), "phone", a.s("phone"),
                "strShenfen", a.s("strShenfen"), "password", Store.md5(a.s("password")));
    }

    private String saveInfo(Req r) {
        if (!s.auth(r.p("uid"), r.p("password"))) return "0";
        Row a = s.acct(r.p("uid"));
        for (String k : new String[]{"name", "sex", "email", "intro"}) if (!r.p(k).isEmpty() || k.equals("intro")) a.put(k, r.p(k));
        return "1";
    }

    private String saveStudent(Req r) {
        Row st = s.one("students", "pkid", r.p("pkid"));
        if (st == null || !s.auth(r.p("uid"), r.p("password")) || !s.teaches(r.p("uid"), st.s("classid"))) return "0";
        for (String k : new String[]{"sno", "name", "xb", "mz", "birthday", "jg", "address", "yb", "mianmao", "jzPhone1", "jzPhone2"})
            if (r.params.containsKey(k)) st.put(k, r.p(k).trim());
        return "1";
    }

    // ---- SMS ----
    private String smsLimit(Req r) {
        Row lim = s.one("smsLimit", "flag", r.p("flag"));
        return json("classname", s.className(r.p("classid")), "iInfo", lim == null ? "200" : lim.s("iInfo"));
    }

    /** A11-A13 and the B12 target: records the message for the sender and every recipient. */
    private String send(Req r, String type) {
        Row t = s.acct(r.p("uid"));
        String detail = r.p("detail"), classid = r.p("classid");
        if (t == null || detail.trim().isEmpty()) return "2";
        Set<String> to = new LinkedHashSet<>(), teachers = new LinkedHashSet<>();
        int valid = 0;
        for (String id : r.p("mailid").split(",")) {
            Row st = s.one("students", "pkid", id.trim());
            if (st != null) {
                valid++;
                for (String ph : new String[]{st.s("jzPhone1"), st.s("jzPhone2")})
                    if (!ph.isEmpty()) for (Row a : s.where("accounts", "phone", ph)) to.add(a.s("uid"));
            } else if (s.acct(id.trim()) != null) { valid++; teachers.add(id.trim()); }
        }
        if (valid == 0) return "2";
        String time = now();
        for (String u : to) s.add("messages", "pkid", s.id("M"), "touid", u, "tid", t.s("uid"), "classid", classid,
                "type", type, "detail", detail, "shijian", time, "shuxing", "1", "isNew", "1");
        for (String u : teachers) if (!to.contains(u)) s.add("messages", "pkid", s.id("M"), "touid", u, "tid", t.s("uid"),
                "classid", classid, "type", type, "detail", detail, "shijian", time, "shuxing", "0", "isNew", "1");
        s.add("smsRecords", "pkid", s.id("SR"), "uid", t.s("uid"), "isPhone", "1", "type", type, "detail", detail, "shijian", time);
        return "1";
    }

    // ---- lists with extra logic ----
    private String student(Row x) {
        return json("pkid", x.s("pkid"), "sno", x.s("sno"), "name", x.s("name"), "xb", x.s("xb"), "mz", x.s("mz"),
                "birthday", x.s("birthday"), "jg", x.s("jg"), "address", x.s("address"), "yb", x.s("yb"),
                "classType", s.cls(x.s("classid")).s("classType"), "mianmao", x.s("mianmao"), "xsfw", x.s("xsfw"),
                "jzPhone1", x.s("jzPhone1"), "jzFw1", x.s("jzFw1"), "jzPhone2", x.s("jzPhone2"), "jzFw2", x.s("jzFw2"));
    }

    private String payList(Req r) {
        Row a = s.acct(r.p("uid"));
        if (a == null) return "[]";
        return list(r, s.where("payments", x -> x.is("payeruid", a.s("uid")) || (!a.s("phone").isEmpty() && x.is("phone", a.s("phone")))), x -> {
            Row st = s.one("students", "pkid", x.s("studentid"));
            return json("classname", s.className(x.s("classid")), "name", st == null ? "" : st.s("name"), "amount", x.s("amount"),
                    "phone", x.s("phone"), "strStyle", x.s("strStyle"), "shijian", x.s("shijian"),
                    "strState", x.is("paid", "1") ? "<font color='green'>已缴费</font>" : "<font color='red'>未缴费</font>");
        });
    }

    private String albums(Req r) {
        String cid = r.p("classid");
        if (s.cls(cid) == null) return "[]";
        Row a = s.acct(r.p("uid"));
        String bzr = a != null && Store.teacherView(a, r.p("pageFlag")) && s.teaches(a.s("uid"), cid) ? "1" : "0";
        List<Row> al = s.albums(cid);
        String all = Integer.toString(s.where("photos", "classid", cid).size());
        return array(al, g -> {
            List<Row> ph = s.where("photos", "albumid", g.s("pkid"));
            String cover = ph.isEmpty() ? s.base + "eee/images/class/classPhoto_photoBg2.gif" : ph.get(ph.size() - 1).s("pic");
            return json("iBzrCount", bzr, "iAllCount", all, "iCount", Integer.toString(al.size()), "strPkid", g.s("pkid"),
                    "isDef", g.s("isDef"), "strGroupName", g.s("name"), "iCount_group", Integer.toString(ph.size()), "strGroupPic", cover);
        });
    }

    private String photoList(Req r) {
        String album = r.p("pkid");
        List<Row> ph = album.isEmpty() || album.equals("0") ? s.where("photos", "classid", r.p("classid")) : s.where("photos", "albumid", album);
        return list(r, ph, x -> {
            Row u = s.acct(x.s("uid"));
            return json("pic", x.s("pic"), "des", x.s("des"), "ehao", u == null ? "" : u.s("ehao"), "uidd", x.s("uid"),
                    "pkid", x.s("pkid"), "isPublic", x.s("isPublic"), "isFirstTuijian", x.s("isFirstTuijian"),
                    "picAll", x.s("picAll"), "identify", u == null ? "" : u.s("name"), "shijian", x.s("shijian"));
        });
    }

    // ---- payment ----
    private String payFirst(Req r) {
        String name = r.p("name").trim(), phone = r.p("phone").trim();
        Row st = null;
        for (Row x : s.children(phone)) if (x.is("name", name)) { st = x; break; }
        if (st == null) return "1";
        Row c = s.cls(st.s("classid")), sc = s.one("schools", "pkid", c.s("schoolid"));
        if (!sc.is("payOnline", "1")) return "3";
        if (c.s("amount").isEmpty()) return "4";
        String sid = st.s("pkid");
        List<Row> orders = s.where("payments", x -> x.is("studentid", sid) && x.is("term", sc.s("term")));
        Row o = orders.isEmpty() ? null : orders.get(0);
        if (o != null && o.is("paid", "1")) return "2";
        if (o == null) o = s.add("payments", "pkid", s.id("PAY"), "studentid", sid, "classid", c.s("pkid"), "term", sc.s("term"),
                "amount", c.s("amount"), "phone", phone, "strStyle", "", "shijian", now(), "paid", "0", "payeruid", "");
        return json("schoolid", sc.s("pkid"), "classid", c.s("pkid"), "jzPkid", o.s("pkid"), "name", st.s("name"), "phone", phone,
                "amount", o.s("amount"), "agentid", sc.s("agentid"), "schoolname", sc.s("name"), "classname", c.s("name"));
    }

    private String paySuccess(Req r) {
        Row o = s.one("payments", "pkid", r.p("jzPkid"));
        if (o == null) return "0";
        o.set("paid", "1", "strStyle", "支付宝", "shijian", now(), "payeruid", r.p("uid"));
        return "1";
    }

    // ---- jxt/opInfo.jsp ----
    private String opInfo(Req r) {
        String pkid = r.p("pkid");
        switch (r.p("action") + "/" + r.p("flag")) {
            case "add/leaveword": {
                Row a = s.acct(r.p("uid"));
                if (a == null || s.cls(r.p("classid")) == null || r.p("detail").trim().isEmpty()) return "0";
                s.add("leavewords", "pkid", s.id("L"), "classid", r.p("classid"), "uid", a.s("uid"), "detail", r.p("detail"), "shijian", now(), "pic", "");
                return "20";
            }
            case "del/leaveword": return s.del("leavewords", pkid) ? "1" : "0";
            case "del/housemasterReverk": return s.del("jzReverk", pkid) ? "1" : "0";
            case "del/myArtical": return s.del("articles", pkid) ? "1" : "0";
            case "del/classShare": return s.del("shares", pkid) ? "1" : "0";
            case "del/mySms": return s.del("smsRecords", pkid) ? "1" : "0";
            case "add/myReceiveSms": return reply(r);
            case "/lxTeacher": return contactTeachers(r);
            case "addGroup/classPhoto": {
                if (s.cls(r.p("classid")) == null || r.p("name").trim().isEmpty()) return "0";
                String id = r.p("newid").isEmpty() ? s.id("A") : r.p("newid");
                s.add("albums", "pkid", id, "classid", r.p("classid"), "name", r.p("name").trim(), "isDef", "0");
                return "1";
            }
            case "editGroup/classPhoto": {
                Row g = s.one("albums", "pkid", pkid);
                if (g == null || r.p("name").trim().isEmpty()) return "0";
                g.put("name", r.p("name").trim());
                return "1";
            }
            case "delGroup/classPhoto": {
                Row g = s.one("albums", "pkid", pkid);
                if (g == null || g.is("isDef", "1") || !s.where("photos", "albumid", pkid).isEmpty()) return "0";
                return s.del("albums", pkid) ? "1" : "0";
            }
            case "delPhoto/classPhoto": return s.del("photos", pkid) ? "1" : "0";
            case "editPhoto/classPhoto": {
                Row p = s.one("photos", "pkid", pkid);
                if (p == null) return "0";
                if (r.params.containsKey("name")) p.put("des", r.p("name"));
                Row g = s.one("albums", "pkid", r.p("eidtGroup"));
                if (g != null && g.is("classid", p.s("classid"))) p.put("albumid", g.s("pkid"));
                if (!r.p("isPublic").isEmpty()) p.put("isPublic", r.p("isPublic"));
                if (!r.p("isFirstTuijian").isEmpty()) p.put("isFirstTuijian", r.p("isFirstTuijian"));
                return "1";
            }
            default: return "0";
        }
    }

    /** The parent's children's name in the class, as "xx家长"; else the parent's own name. */
    private String identify(Row parent, String classid) {
        for (Row st : s.children(parent.s("phone"))) if (st.is("classid", classid)) return st.s("name") + "家长";
        return parent.s("name");
    }

    /** O7: a reply under a received message; also reaches the sending teacher's replies list. */
    private String reply(Req r) {
        Row m = s.one("messages", "pkid", r.p("pkid")), a = s.acct(r.p("uid"));
        if (m == null || a == null || r.p("detail").trim().isEmpty()) return "0";
        String id = r.p("newid").isEmpty() ? s.id("R") : r.p("newid"), time = now();
        s.add("replies", "pkid", id, "msgid", m.s("pkid"), "uid", a.s("uid"), "detail", r.p("detail"), "shijian", time);
        String tid = r.p("tid").isEmpty() ? m.s("tid") : r.p("tid");
        if (s.acct(tid) != null)
            s.add("jzReverk", "pkid", s.id("J"), "touid", tid, "fromuid", a.s("uid"), "flag", "1", "classid", m.s("classid"),
                    "identify", identify(a, m.s("classid")), "detail", r.p("detail"), "shijian", time, "isNew", "1");
        return "1";
    }

    /** O8: a parent's note to the teachers chosen on page B15. */
    private String contactTeachers(Req r) {
        Row a = s.byLogin(r.p("ehao"));
        if (a == null || r.p("detail").trim().isEmpty()) return "0";
        int n = 0;
        for (String tid : r.p("mailid").split(",")) {
            if (s.acct(tid.trim()) == null) continue;
            String cid = "";
            for (Row c : s.childClasses(a.s("phone"))) if (s.teaches(tid.trim(), c.s("pkid"))) { cid = c.s("pkid"); break; }
            s.add("jzReverk", "pkid", s.id("J"), "touid", tid.trim(), "fromuid", a.s("uid"), "flag", "2", "classid", cid,
                    "identify", identify(a, cid), "detail", r.p("detail"), "shijian", now(), "isNew", "1");
            n++;
        }
        return n > 0 ? "1" : "0";
    }

    // ---- uploads and the C-table names ----
    private static String ext(String filename) {
        String n = filename == null ? "" : filename;
        String e = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
        return n.contains(".") && e.matches("[a-z0-9]{1,8}") ? e : "bin";
    }

    private String uploadAvatar(Req r) {
        Row a = s.acct(r.p("uid"));
        byte[] f = r.files.get("file");
        if (a == null || f == null) return "0";
        a.put("pic", s.saveFile(s.id("avatar") + "." + ext(r.fileNames.get("file")), f));
        return "1";
    }

    private String quota(String table, String classid, String kind) {
        double used = 0, total = Double.parseDouble(s.setting(kind + "Total", "100"));
        for (Row x : s.where(table, "classid", classid)) used += Double.parseDouble(x.s("size").isEmpty() ? "0" : x.s("size"));
        return json("total", s.setting(kind + "Total", "100"), "danTotal", s.setting(kind + "Dan", "2"),
                "yiAmount", Store.mb(used), "weiAmount", Store.mb(Math.max(0, total * 1048576 - used)));
    }

    private String uploadShare(Req r) {
        byte[] f = r.files.get("file");
        if (f == null || s.acct(r.p("uid")) == null || s.cls(r.p("classid")) == null) return "0";
        String name = r.p("filename").isEmpty() ? r.fileNames.get("file") : r.p("filename"), e = ext(name), id = s.id("SH");
        s.add("shares", "pkid", id, "classid", r.p("classid"), "uid", r.p("uid"), "flag", DOCS.contains(e) ? "1" : "2",
                "filename", name.isEmpty() ? "file." + e : name, "des", r.p("des"), "size", Integer.toString(f.length),
                "shijian", now(), "url", s.saveFile(id + "." + e, f));
        return "20";
    }

    private String editShare(Req r) {
        Row sh = s.one("shares", "pkid", r.p("pkid"));
        if (sh == null || !sh.is("uid", r.p("uid"))) return "0";
        if (!r.p("filename").trim().isEmpty()) sh.put("filename", r.p("filename").trim());
        sh.put("des", r.p("des"));
        return "20";
    }

    private String uploadPhoto(Req r) {
        byte[] f = r.files.get("file");
        String cid = r.p("classid");
        if (f == null || s.acct(r.p("uid")) == null || s.cls(cid) == null) return "0";
        Row g = s.one("albums", "pkid", r.p("groupid"));
        if (g == null || !g.is("classid", cid)) g = s.albums(cid).get(0);
        String e = ext(r.fileNames.get("file"));
        byte[] t = thumbnail(f);
        if (t == null && !e.matches("jpe?g|png|gif|bmp")) return "0";    // not a picture
        String id = s.id("PH"), url = s.saveFile(id + "." + e, f);
        s.add("photos", "pkid", id, "albumid", g.s("pkid"), "classid", cid, "uid", r.p("uid"), "des", r.p("des"),
                "isPublic", "0", "isFirstTuijian", "0", "pic", t == null ? url : s.saveFile(id + "_s.png", t), "picAll", url,
                "size", Integer.toString(f.length), "shijian", now());
        return "20";
    }

    /** A 160-pixel-wide PNG of the picture, or null when it is not a picture Java can read. */
    private static byte[] thumbnail(byte[] data) {
        try {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(data));
            if (in == null) return null;
            int w = 160, h = Math.max(1, in.getHeight() * w / in.getWidth());
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(in, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(out, "png", b);
            return b.toByteArray();
        } catch (Throwable t) {
            return null;
        }
    }

    private String getArticle(Req r) {
        Row x = s.one("articles", "pkid", r.p("pkid"));
        if (x == null) return json("title", "", "type", "", "ptype", "", "detail", "");
        return json("title", x.s("title"), "type", x.s("type"), "ptype", x.s("ptype"), "detail", x.s("detail"));
    }

    private String saveArticle(Req r) {
        String uid = r.p("uid"), title = r.p("title").trim();
        if (s.acct(uid) == null || title.isEmpty()) return "0";
        Row x = r.p("pkid").isEmpty() ? s.add("articles", "pkid", s.id("AR"), "uid", uid, "hitCount", "0", "pinglun", "0", "shijian", now())
                : s.one("articles", "pkid", r.p("pkid"));
        if (x == null || !x.is("uid", uid)) return "0";
        x.set("title", title, "detail", r.p("detail"), "type", r.p("type"), "ptype", r.p("ptype"));
        return "20";
    }
}

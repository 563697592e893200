/*
 * Stand-in for the school server, written for this project's tests and runs; answers the
 * requests in shared/SERVER_API.md from its own state.
 *
 * This file: the web pages the app opens in its WebViews (Table B). Plain HTML showing the
 * server's data; links and buttons call the app's JavaScript bridge, the object `wwweeecn`.
 * Pages post their forms (UTF-8, said in the Content-Type) to jxt/saveInfo.jsp,
 * jxt/saveStudent.jsp and jxt/saveZxbx.jsp.
 */
package schoolserver;

import static schoolserver.Store.html;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import schoolserver.SchoolServer.Req;
import schoolserver.Store.Row;

final class Pages {
    private static final String CSS = "body{font-family:sans-serif;margin:8px;color:#333}h3{color:#2a7ab0}"
            + ".box{border:1px solid #ddd;border-radius:4px;padding:6px;margin:8px 0}.btn{display:inline-block;margin:3px;"
            + "padding:4px 8px;background:#2a7ab0;color:#fff;border-radius:3px;text-decoration:none}.small{color:#888;"
            + "font-size:12px}label{display:block;margin:4px 0}input,select,textarea{width:95%}input[type=checkbox]{width:auto}"
            + "img.thumb{width:70px;height:52px;margin:2px}";
    private static final String JS = "var base='{base}';"
            + "function post(path,data,done){var x=new XMLHttpRequest();x.open('POST',base+path,true);"
            + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded; charset=UTF-8');"
            + "x.onreadystatechange=function(){if(x.readyState==4){if(x.status==200&&x.responseText=='1')done();"
            + "else alert('提交失败，请重试');}};x.send(data);}"
            + "function formData(id){var f=document.getElementById(id),a=[];for(var i=0;i<f.elements.length;i++){"
            + "var e=f.elements[i];if(!e.name||((e.type=='checkbox'||e.type=='radio')&&!e.checked))continue;"
            + "a.push(encodeURIComponent(e.name)+'='+encodeURIComponent(e.value));}return a.join('&');}"
            + "function checked(n){var r=[],l=document.getElementsByName(n);for(var i=0;i<l.length;i++)"
            + "if(l[i].checked)r.push(l[i].value);return r.join(',');}"
            + "function checkAll(n){var l=document.getElementsByName(n);for(var i=0;i<l.length;i++)l[i].checked=true;}"
            + "function bridge(){return window.wwweeecn;}";
    private final Store s;

    Pages(Store s) { this.s = s; }

    void register(Map<String, Function<Req, String>> m) {
        m.put("teacher.jsp", this::teacher);
        m.put("houseMaster.jsp", this::parent);
        m.put("jxt/getTeacherClass.jsp", r -> classPicker(r, true));
        m.put("jxt/getHousemasterClass.jsp", r -> classPicker(r, false));
        m.put("jxt/studentInfo_class.jsp", this::studentClasses);
        m.put("editTeacherInfo.jsp", this::editInfo);
        m.put("editInfo.jsp", this::editInfo);
        m.put("jxt/editStudent.jsp", this::editStudent);
        m.put("classBjtz.jsp", r -> sendPicker(r, "选择发送班级通知的班级", "1"));
        m.put("exercise.jsp", r -> sendPicker(r, "选择布置家庭作业的班级", "3"));
        m.put("zxbx.jsp", r -> sendPicker(r, "选择发送在校表现的班级", "zxbx"));
        m.put("sendZxbx.jsp", this::sendZxbx);
        m.put("jxt/lookupClassShare.jsp", this::share);
        m.put("getClassInfo.jsp", this::pickStudents);
        m.put("getGroupInfo.jsp", this::pickSchoolTeachers);
        m.put("jxt/getTeacherList.jsp", this::pickParentTeachers);
        m.put("jxt/artical_select.jsp", this::articleSelect);
        m.put("jxt/classPhotoUpload_select.jsp", this::albumSelect);
        m.put("jxt/classphotoEdit.jsp", this::photoEdit);
    }

    // ---- building blocks ----
    private String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1\"><title>" + html(title) + "</title><style>" + CSS + "</style><script>"
                + JS.replace("{base}", s.base) + "</script></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>";
    }

    private String expired() { return page("登录已失效", "<p>登录信息已失效，请重新登录。</p>"); }

    /** A bridge call with quoted string arguments, e.g. opUtil('C1','三年级一班','1','1'). */
    private static String call(String method, String... args) {
        StringBuilder b = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++)
            b.append(i > 0 ? "," : "").append('\'').append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        return b.append(')').toString();
    }

    private static String link(String call, String text) {
        return "<a class=\"btn\" href=\"" + html("javascript:wwweeecn." + call) + "\">" + html(text) + "</a>";
    }

    private static String script(String js) { return "<script>" + js + "</script>"; }

    private static String onload(String js) { return script("window.onload=function(){var w=bridge();if(w){" + js + "}};"); }

    private static String input(String label, String name, String value) {
        return "<label>" + html(label) + "<input name=\"" + name + "\" value=\"" + html(value) + "\"></label>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + html(value) + "\">";
    }

    private static String select(String label, String id, String onchange, List<String[]> options, String current) {
        StringBuilder b = new StringBuilder("<label>" + html(label) + "<select id=\"" + id + "\" name=\"" + id + "\" onchange=\""
                + html(onchange) + "\">");
        for (String[] o : options)
            b.append("<option value=\"").append(html(o[0])).append('"').append(o[0].equals(current) ? " selected" : "")
                    .append('>').append(html(o[1])).append("</option>");
        return b.append("</select></label>").toString();
    }

    private static String checkbox(String name, String value, String text, String onchange) {
        return "<label><input type=\"checkbox\" name=\"" + name + "\" value=\"" + html(value) + "\" onchange=\"" + html(onchange)
                + "\"> " + html(text) + "</label>";
    }

    // ---- home pages (B1, B2) ----
    private String teacher(Req r) {
        String uid = r.p("uid");
        if (!s.auth(uid, r.p("password"))) return expired();
        Row a = s.acct(uid);
        StringBuilder b = new StringBuilder("<p>" + html(a.s("name")) + "老师，您好！" + html(s.schoolName(a.s("schoolid"))) + "</p><div>"
                + link("sendBjtz()", "班级通知") + link("sendJtzy()", "家庭作业") + link("sendZxbx()", "在校表现")
                + link("housemasterReverk()", "家长回复") + link("editPass()", "修改密码") + link("onRefresh()", "刷新") + "</div>");
        for (Row c : s.taught(uid)) {
            String id = c.s("pkid"), n = c.s("name"), bzr = c.is("bzr", uid) ? "1" : "0";
            b.append("<div class=\"box\"><b>").append(html(n)).append(bzr.equals("1") ? "（班主任）" : "").append("</b><div>")
                    .append(link(call("sendBjtz", id, "1", "1"), "发通知")).append(link(call("sendBjtz", id, "3", "1"), "布置作业"))
                    .append(link(call("sendBjtz", id, "2", "1"), "群发短信")).append(link(call("sendZxbx", id, "1"), "在校表现"))
                    .append(link(call("lookupStudent", id, n, bzr), "学生"))
                    .append(link(call("opUtil", id, n, "1", "1"), "相册")).append(link(call("opUtil", id, n, "2", "1"), "留言"))
                    .append(link(call("opUtil", id, n, "3", "1"), "共享")).append("</div>");
            List<Row> lw = Store.newestFirst(s.where("leavewords", "classid", id));
            for (Row l : lw.subList(0, Math.min(2, lw.size())))
                b.append("<div class=\"small\">").append(html(s.name(l.s("uid")))).append("：").append(html(l.s("detail")))
                        .append(" ").append(html(l.s("shijian"))).append("</div>");
            b.append("</div>");
        }
        return page("教师首页", b.toString());
    }

    private String parent(Req r) {
        String uid = r.p("uid");
        if (!s.auth(uid, r.p("password"))) return expired();
        Row a = s.acct(uid);
        StringBuilder b = new StringBuilder("<p>" + html(a.s("name")) + "，您好！</p><div>" + link("myReceiveSms()", "我的信息")
                + link("editPass()", "修改密码") + link("onRefresh()", "刷新") + "</div><div class=\"box\"><b>最新信息</b>");
        List<Row> msgs = Store.newestFirst(s.where("messages", "touid", uid));
        for (Row m : msgs.subList(0, Math.min(3, msgs.size())))
            b.append("<div>").append(html(m.s("detail"))).append(" <span class=\"small\">").append(html(m.s("type"))).append(" ")
                    .append(html(m.s("shijian"))).append("</span></div>");
        b.append("</div>");
        for (Row st : s.children(a.s("phone"))) {
            Row c = s.cls(st.s("classid"));
            String id = c.s("pkid"), n = c.s("name");
            b.append("<div class=\"box\"><b>").append(html(st.s("name"))).append("</b> ").append(html(n)).append("<div>")
                    .append(link(call("opUtil", id, n, "1", "1"), "班级相册")).append(link(call("opUtil", id, n, "2", "1"), "班级留言"))
                    .append(link(call("opUtil", id, n, "3", "1"), "班级共享")).append("</div>");
            List<Row> ph = Store.newestFirst(s.where("photos", "classid", id));
            for (Row p : ph.subList(0, Math.min(4, ph.size())))
                b.append("<a href=\"").append(html("javascript:wwweeecn." + call("lookupPhoto", p.s("picAll")))).append("\"><img class=\"thumb\" src=\"")
                        .append(html(p.s("pic"))).append("\" alt=\"").append(html(p.s("des"))).append("\"></a>");
            b.append("</div>");
        }
        return page("家长首页", b.toString());
    }

    // ---- class pickers (B3, B4, B5, B9-B11) ----
    private String classPicker(Req r, boolean teacher) {
        String uid = r.p("uid"), flag = r.p("flag");
        if (!s.auth(uid, r.p("password"))) return expired();
        List<Row> cl = teacher ? s.taught(uid) : s.childClasses(s.acct(uid).s("phone"));
        String what = flag.equals("1") ? "班级相册" : flag.equals("2") ? "班级留言" : "班级共享";
        StringBuilder b = new StringBuilder("<p>请选择班级：</p>");
        for (Row c : cl) b.append("<div>").append(link(call("opUtil", c.s("pkid"), c.s("name"), flag, "1"), c.s("name"))).append("</div>");
        return page(what, cl.isEmpty() ? "<p>暂无班级。</p>" : b.toString());
    }

    private String studentClasses(Req r) {
        String uid = r.p("uid");
        if (!s.auth(uid, r.p("password"))) return expired();
        StringBuilder b = new StringBuilder("<p>请选择班级：</p>");
        for (Row c : s.taught(uid))
            b.append("<div>").append(link(call("lookupStudent", c.s("pkid"), c.s("name"), c.is("bzr", uid) ? "1" : "0"),
                    c.s("name") + "（" + s.where("students", "classid", c.s("pkid")).size() + "人）")).append("</div>");
        return page("学生资料", b.toString());
    }

    private String sendPicker(Req r, String title, String kind) {
        String uid = r.p("uid");
        if (!s.auth(uid, r.p("password"))) return expired();
        StringBuilder b = new StringBuilder();
        for (Row c : s.taught(uid))
            b.append("<div>").append(link(kind.equals("zxbx") ? call("sendZxbx", c.s("pkid"), "0") : call("sendBjtz", c.s("pkid"), kind, "0"),
                    c.s("name"))).append("</div>");
        return page(title, b.toString());
    }

    // ---- forms with tijiao() / sendBx() (B6-B8, B12) ----
    private String editInfo(Req r) {
        String uid = r.p("uid");
        if (!s.auth(uid, r.p("password"))) return expired();
        Row a = s.acct(uid);
        List<String[]> sexes = new ArrayList<>();
        sexes.add(new String[]{"男", "男"});
        sexes.add(new String[]{"女", "女"});
        String body = "<form id=\"f\" onsubmit=\"tijiao();return false;\">" + hidden("uid", uid) + hidden("password", r.p("password"))
                + input("姓名", "name", a.s("name")) + select("性别", "sex", "", sexes, a.s("sex")) + input("邮箱", "email", a.s("email"))
                + "<label>简介<textarea name=\"intro\" rows=\"3\">" + html(a.s("intro")) + "</textarea></label></form>"
                + "<p class=\"small\">帐号：" + html(a.s("ehao")) + "　手机：" + html(a.s("phone")) + "</p>"
                + script("function tijiao(){post('jxt/saveInfo.jsp',formData('f'),function(){wwweeecn.tijiaoSuccess('个人资料保存成功');});}");
        return page("修改个人资料", body);
    }

    private String editStudent(Req r) {
        String uid = r.p("uid");
        Row st = s.one("students", "pkid", r.p("pkid"));
        if (!s.auth(uid, r.p("password"))) return expired();
        if (st == null) return page("学生资料", "<p>没有这个学生。</p>");
        StringBuilder b = new StringBuilder("<form id=\"f\" onsubmit=\"tijiao();return false;\">" + hidden("uid", uid)
                + hidden("password", r.p("password")) + hidden("pkid", st.s("pkid")));
        String[][] fields = {{"学号", "sno"}, {"姓名", "name"}, {"性别", "xb"}, {"民族", "mz"}, {"出生日期", "birthday"}, {"籍贯", "jg"},
                {"家庭住址", "address"}, {"邮编", "yb"}, {"政治面貌", "mianmao"}, {"家长手机1", "jzPhone1"}, {"家长手机2", "jzPhone2"}};
        for (String[] f : fields) b.append(input(f[0], f[1], st.s(f[1])));
        b.append("</form>").append(script("function tijiao(){post('jxt/saveStudent.jsp',formData('f'),function(){"
                + "wwweeecn.tijiaoSuccess('学生资料保存成功');});}"));
        return page("修改学生资料（" + s.className(st.s("classid")) + "）", b.toString());
    }

    private String sendZxbx(Req r) {
        String cid = r.p("classid");
        StringBuilder b = new StringBuilder("<form id=\"f\" onsubmit=\"sendBx();return false;\">" + hidden("uid", r.p("uid"))
                + hidden("classid", cid) + "<p>选择学生：<a href=\"javascript:checkAll('sid')\">全选</a></p>");
        for (Row st : s.where("students", "classid", cid)) b.append(checkbox("sid", st.s("pkid"), st.s("name"), ""));
        b.append("<label>在校表现<textarea name=\"detail\" rows=\"4\"></textarea></label></form>")
                .append(script("function sendBx(){var ids=checked('sid');var d=document.getElementsByName('detail')[0].value;"
                        + "if(!ids){alert('请至少选择一个学生');return;}if(!d){alert('请填写在校表现');return;}"
                        + "post('jxt/saveZxbx.jsp',formData('f')+'&mailid='+ids,function(){wwweeecn.tijiaoSuccess('在校表现发送成功');});}"));
        return page(s.className(cid) + " 在校表现", b.toString());
    }

    // ---- class share view (B13) ----
    private String share(Req r) {
        Row sh = s.one("shares", "pkid", r.p("pkid"));
        if (sh == null) return page("班级共享", "<p>该文件已删除。</p>");
        String url = sh.s("url");
        StringBuilder b = new StringBuilder("<p>" + html(sh.s("des")) + "</p><p class=\"small\">上传者：" + html(s.name(sh.s("uid")))
                + "　时间：" + html(sh.s("shijian")) + "　班级：" + html(s.className(sh.s("classid"))) + "</p>");
        String file = url.startsWith(s.base + "upload/") ? url.substring((s.base + "upload/").length()) : "";
        byte[] data = s.files.get(file);
        if (data != null && file.endsWith(".txt")) b.append("<pre style=\"white-space:pre-wrap\">").append(html(new String(data, SchoolServer.GBK))).append("</pre>");
        else if (url.matches("(?i).*\\.(png|gif|jpe?g)$")) b.append("<img src=\"").append(html(url)).append("\" style=\"max-width:100%\">");
        if (!url.isEmpty()) b.append("<p>").append(link(call("openWeb", url), "打开文件")).append("</p>");
        return page(sh.s("filename"), b.toString());
    }

    // ---- selection pages (B14-B18) ----
    private String pickStudents(Req r) {
        String cid = r.p("classid");
        StringBuilder b = new StringBuilder("<p>选择接收的学生家长：<a href=\"javascript:checkAll('sid');wwweeecn.setStudent(checked('sid'))\">全选</a></p>");
        for (Row st : s.where("students", "classid", cid))
            b.append(checkbox("sid", st.s("pkid"), st.s("name") + "（" + st.s("jzPhone1") + "）", "wwweeecn.setStudent(checked('sid'))"));
        return page(s.className(cid) + " 学生", b.toString());
    }

    private String pickSchoolTeachers(Req r) {
        Row c = s.cls(r.p("classid"));
        String school = c == null ? s.acct(r.p("uid")) == null ? "" : s.acct(r.p("uid")).s("schoolid") : c.s("schoolid");
        StringBuilder b = new StringBuilder("<p>选择接收的老师：<a href=\"javascript:checkAll('tid');wwweeecn.setTeacher(checked('tid'))\">全选</a></p>");
        for (Row a : s.where("accounts", x -> x.is("schoolid", school) && (x.is("pageFlag", "2") || x.is("pageFlag", "5"))))
            if (!a.is("uid", r.p("uid"))) b.append(checkbox("tid", a.s("uid"), a.s("name"), "wwweeecn.setTeacher(checked('tid'))"));
        return page("群发短信", b.toString());
    }

    private String pickParentTeachers(Req r) {
        Row a = s.acct(r.p("uid"));
        StringBuilder b = new StringBuilder("<p>选择要联系的老师：</p>");
        List<String> seen = new ArrayList<>();
        if (a != null)
            for (Row c : s.childClasses(a.s("phone")))
                for (Row t : s.where("teaching", "classid", c.s("pkid")))
                    if (!seen.contains(t.s("uid")) && seen.add(t.s("uid")))
                        b.append(checkbox("tid", t.s("uid"), s.name(t.s("uid")) + "（" + c.s("name") + " " + t.s("subject") + "）",
                                "wwweeecn.setTeacher(checked('tid'))"));
        return page("联系老师", b.toString());
    }

    private String articleSelect(Req r) {
        Row ar = s.one("articles", "pkid", r.p("pkid"));
        String type = ar == null ? "" : ar.s("type"), ptype = ar == null ? "" : ar.s("ptype");
        List<String[]> mine = new ArrayList<>(), pub = new ArrayList<>();
        mine.add(new String[]{"", "请选择"});
        pub.add(new String[]{"", "请选择"});
        for (Row t : s.where("types", "uid", r.p("uid"))) mine.add(new String[]{t.s("pkid"), t.s("name")});
        for (Row t : s.all("ptypes")) pub.add(new String[]{t.s("pkid"), t.s("name")});
        String pick = "this.options[this.selectedIndex]";
        return page("选择分类", select("个人分类", "type", "wwweeecn.setType(this.value," + pick + ".text)", mine, type)
                + select("公共分类", "ptype", "wwweeecn.setPublicType(this.value," + pick + ".text)", pub, ptype)
                + onload("var a=document.getElementById('type'),b=document.getElementById('ptype');"
                + "if(a.value)w.setType(a.value,a.options[a.selectedIndex].text);if(b.value)w.setPublicType(b.value,b.options[b.selectedIndex].text);"));
    }

    private String albumSelect(Req r) {
        String cid = r.p("classID");
        if (s.cls(cid) == null) return page("选择相册", "<p>没有这个班级。</p>");
        List<Row> al = s.albums(cid);
        String cur = al.get(0).s("pkid");
        List<String[]> opts = new ArrayList<>();
        for (Row g : al) { opts.add(new String[]{g.s("pkid"), g.s("name")}); if (g.is("pkid", r.p("pkid"))) cur = g.s("pkid"); }
        return page("选择相册", select("上传到相册", "group", "wwweeecn.setType(this.value,this.options[this.selectedIndex].text)", opts, cur)
                + onload("var a=document.getElementById('group');w.setType(a.value,a.options[a.selectedIndex].text);"));
    }

    private String photoEdit(Req r) {
        Row p = s.one("photos", "pkid", r.p("pkid"));
        if (p == null) return page("更改相片信息", "<p>该相片已删除。</p>");
        List<String[]> opts = new ArrayList<>();
        for (Row g : s.albums(p.s("classid"))) opts.add(new String[]{g.s("pkid"), g.s("name")});
        boolean manager = !r.p("iBzrCount").isEmpty() && !r.p("iBzrCount").equals("0");
        String box = manager ? "" : " style=\"display:none\"";
        return page("更改相片信息", "<img src=\"" + html(p.s("pic")) + "\" style=\"max-width:160px\"><p>" + html(p.s("des")) + "</p>"
                + select("所属相册", "group", "wwweeecn.setGroup(this.value)", opts, p.s("albumid"))
                + "<div" + box + "><label><input type=\"checkbox\" id=\"pub\"" + (p.is("isPublic", "1") ? " checked" : "")
                + " onchange=\"wwweeecn.setPublic(this.checked?'1':'0')\"> 公开</label><label><input type=\"checkbox\" id=\"tj\""
                + (p.is("isFirstTuijian", "1") ? " checked" : "") + " onchange=\"wwweeecn.setFirstTuijian(this.checked?'1':'0')\"> 首页推荐</label></div>"
                + onload("w.setGroup(document.getElementById('group').value);w.setPublic(document.getElementById('pub').checked?'1':'0');"
                + "w.setFirstTuijian(document.getElementById('tj').checked?'1':'0');"));
    }
}

/*
 * Stand-in for the ticket server (the real one cannot be had here): the business side. Plain in-memory
 * state built from seed.json (operators, ticket groups and types with check items, pay ways, check
 * points, devices, pre-booked orders); logins, sales, pickups, checks, refunds and the totals all work
 * on it. Nothing is persisted. TicketServer carries the requests in and the replies out.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class TicketOffice {

    /** One reply: code 1000 is success; data is the reply's payload (null on failure). */
    static class Reply {
        final int code;
        final String describe;
        final JSONObject data;

        Reply(int code, String describe, JSONObject data) {
            this.code = code;
            this.describe = describe;
            this.data = data;
        }
    }

    static class Order {
        String orderno, tradecode, operateid, deviceno, usercode, operatornm, payway, paycode, yzcode, channel, saledate;
        int mainID, totalnum;
        BigDecimal paymoney = BigDecimal.ZERO;
        final List<Ticket> tickets = new ArrayList<>();
    }

    static class Ticket {
        String cardno, idnm, idno, bdate, edate, activity = "", session = "";
        Order order;
        JSONObject type;
        BigDecimal price;
        int salenum;
        boolean refunded;
        final Map<Integer, Integer> left = new LinkedHashMap<>();   // check point -> checks left
        final List<Check> checks = new ArrayList<>();
    }

    static class Check {
        int postitem, count;
        String time, deviceno;
    }

    static class Refund {
        String refoundid, usercode, time;
        Ticket ticket;
        BigDecimal money;
    }

    private final JSONObject seed;
    private final Map<String, JSONObject> types = new LinkedHashMap<>();
    private final Map<Integer, String> points = new LinkedHashMap<>();
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, JSONObject> payways = new LinkedHashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();       // by orderno
    private final Map<String, Order> byOperateid = new HashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();     // by cardno
    private final Map<String, Refund> refunds = new LinkedHashMap<>();
    private final Map<String, Order> exchanged = new HashMap<>();          // booking orderid -> its order
    private final String started = now();                               // the seed's bookings were made then
    private int orderSeq, cardSeq, refundSeq;

    TicketOffice(JSONObject seed) {
        this.seed = seed;
        for (Object g : seed.getJSONArray("groups")) {
            for (Object t : ((JSONObject) g).getJSONArray("tickets")) {
                types.put(((JSONObject) t).getString("ticketno"), (JSONObject) t);
            }
        }
        for (Object p : seed.getJSONArray("checkpoints")) {
            points.put(((JSONObject) p).getInteger("postitem"), ((JSONObject) p).getString("postitemname"));
        }
        for (Object d : seed.getJSONArray("devices")) {
            devices.put(((JSONObject) d).getString("deviceno"), ((JSONObject) d).getInteger("postitem"));
        }
        for (Object p : seed.getJSONArray("payways")) {
            payways.put(((JSONObject) p).getString("ID"), (JSONObject) p);
        }
    }

    // ---------------------------------------------------------------- POS JSON API (head.targetname)

    Reply pos(String target, String deviceno, JSONObject d) {
        if ("doLogin".equals(target)) {
            return login(d);
        }
        JSONObject operator = sessions.get(d.getString("token"));
        if (operator == null) {
            return fail(1002, "未登录或登录已失效");
        }
        switch (target) {
            case "doGetSaleTicketList":
            case "doGetSalePosList":
                return ok(catalogue());
            case "doGetPayWayList":
                return ok(obj("PayWayList", new ArrayList<>(payways.values())));
            case "doOrderBuy":
                return buy(operator, deviceno, d);
            case "doOrderPayQuery":
                return payQuery(d);
            case "doGetOrder":
                return booking(d);
            case "doOrderExchange":
                return exchange(operator, deviceno, d);
            case "doGetTicketInfo":
                return ticketInfo(d);
            case "doTicketRefound":
                return refund(operator, d);
            case "doRefoundQuery":
                return refundQuery(d);
            case "doGetTicketRePrint":
                return reprintList(deviceno, d);
            case "doGetCardnoList":
                Order order = orders.get(d.getString("orderno"));
                return order == null ? fail(2001, "订单不存在") : ok(printData(order));
            case "doDailyQuery":
                return daily(operator);
            default:
                return fail(2001, "不支持的操作：" + target);
        }
    }

    private Reply login(JSONObject d) {
        for (Object o : seed.getJSONArray("operators")) {
            JSONObject op = (JSONObject) o;
            if (op.getString("usercode").equals(d.getString("usercode")) && op.getString("pwd").equals(d.getString("pwd"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, op);
                return ok(obj("token", token, "jingquname", seed.getString("jingquname"),
                        "cancheck", op.getIntValue("cancheck"), "canrefound", op.getIntValue("canrefound"),
                        "cansale", op.getIntValue("cansale"), "canquery", op.getIntValue("canquery"),
                        "canreprint", op.getIntValue("canreprint")));
            }
        }
        return fail(1002, "用户名或密码错误");
    }

    private JSONObject catalogue() {
        JSONArray groups = new JSONArray();
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            JSONArray list = new JSONArray();
            for (Object t : g.getJSONArray("tickets")) {
                JSONObject type = (JSONObject) t;
                list.add(obj("ticketno", type.getString("ticketno"), "ticketname", type.getString("ticketname"),
                        "price", type.getBigDecimal("price").doubleValue(), "identity", type.getIntValue("identity"),
                        "isPrintTicket", type.getIntValue("isPrintTicket"), "barcode", type.getString("barcode"),
                        "clist", type.get("clist")));
            }
            groups.add(obj("groupno", g.getString("groupno"), "groupname", g.getString("groupname"), "saleticketlist", list));
        }
        return obj("groupList", groups);
    }

    private Reply buy(JSONObject operator, String deviceno, JSONObject d) {
        Order done = byOperateid.get(d.getString("operateid"));
        if (done != null) {
            return ok(trade(done));
        }
        JSONObject payway = payways.get(d.getString("payid"));
        if (payway == null) {
            return fail(2001, "支付方式不存在");
        }
        if ("1".equals(payway.getString("scancode")) && isEmpty(d.getString("PayCode"))) {
            return fail(2001, "请扫描付款码");
        }
        JSONArray lines = array(d, "saleticketlist");
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject type = types.get(line.getString("ticketno"));
            if (type == null || line.getIntValue("salenum") <= 0) {
                return fail(2001, "票种或数量不对：" + line.getString("ticketno"));
            }
            total = total.add(type.getBigDecimal("price").multiply(new BigDecimal(line.getIntValue("salenum"))));
        }
        if (lines.isEmpty() || d.getBigDecimal("paymoney") == null || total.compareTo(d.getBigDecimal("paymoney").setScale(2, RoundingMode.HALF_UP)) != 0) {
            return fail(2001, "支付金额不对，应付" + money(total));
        }
        Order order = newOrder(operator, deviceno, payway.getString("name"), d.getString("PayCode"), "", d.getString("SocialNO"));
        order.operateid = d.getString("operateid");
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject type = types.get(line.getString("ticketno"));
            JSONArray validdays = type.containsKey("validdays") ? type.getJSONArray("validdays") : JSON.parseArray("[0,0]");
            String bdate = day(validdays.getIntValue(0)) + " 00:00:00";
            String edate = day(validdays.getIntValue(1)) + " 23:59:59";
            JSONArray ids = array(line, "idlist");
            int salenum = line.getIntValue("salenum");
            for (Object i : ids) {
                JSONObject id = (JSONObject) i;
                Ticket t = issue(order, type, Math.max(1, id.getIntValue("salenum")), id.getString("idname"), id.getString("idno"), bdate, edate);
                t.activity = id.getString("SelecttActivityName");
                t.session = id.getString("SelectSessionName");
            }
            boolean oneout = line.getIntValue("oneout") == 1;     // 一票一人
            for (int n = 0; ids.isEmpty() && n < (oneout ? salenum : 1); n++) {
                issue(order, type, oneout ? 1 : salenum, "", "", bdate, edate);
            }
        }
        order.paymoney = total;
        byOperateid.put(order.operateid, order);
        return ok(trade(order));
    }

    /** The order by tradecode, else by operateid (a resumed query sends tradecode ""), else by mainID. */
    private Reply payQuery(JSONObject d) {
        Order found = byOperateid.get(d.getString("operateid"));
        for (Order o : orders.values()) {
            if (o.tradecode.equals(d.getString("tradecode")) || (found == null && o.mainID == d.getIntValue("mainID"))) {
                found = o;
            }
        }
        return found == null ? fail(2001, "订单不存在") : ok(printData(found));
    }

    private JSONObject findBooking(String key, String value) {
        for (Object o : seed.getJSONArray("bookings")) {
            if (!isEmpty(value) && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private Reply booking(JSONObject d) {
        JSONObject b = isEmpty(d.getString("yzcode")) ? findBooking("idno", d.getString("idno")) : findBooking("yzcode", d.getString("yzcode"));
        if (b == null) {
            return fail(2001, "没有找到预订单");
        }
        JSONArray splist = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        int totalnum = 0;
        for (Object o : b.getJSONArray("lines")) {
            JSONObject type = types.get(((JSONObject) o).getString("ticketno"));
            int n = ((JSONObject) o).getIntValue("salenum");
            splist.add(obj("shangpingnm", type.getString("ticketname"), "price", money(type.getBigDecimal("price")), "salenum", n));
            total = total.add(type.getBigDecimal("price").multiply(new BigDecimal(n)));
            totalnum += n;
        }
        return ok(obj("orderid", b.getString("orderid"), "SocialName", b.getString("SocialName"), "paymoney", money(total),
                "totalnum", totalnum, "peoplenm", b.getString("peoplenm"), "phone", b.getString("phone"),
                "pdate", started, "bdate", day(0) + " 00:00:00", "edate", day(0) + " 23:59:59",
                "splist", splist));
    }

    private Reply exchange(JSONObject operator, String deviceno, JSONObject d) {
        JSONObject b = findBooking("orderid", d.getString("orderid"));
        if (b == null) {
            return fail(2001, "没有找到预订单");
        }
        Order done = exchanged.get(b.getString("orderid"));
        if (done != null) {
            JSONObject data = printData(done);
            data.put("repeatHX", "1");
            return new Reply(1000, "该订单已取票，本次为重复取票", data);
        }
        Order order = newOrder(operator, deviceno, b.getString("SocialName"), "", b.getString("yzcode"), b.getString("SocialName"));
        for (Object o : b.getJSONArray("lines")) {
            JSONObject type = types.get(((JSONObject) o).getString("ticketno"));
            int n = ((JSONObject) o).getIntValue("salenum");
            issue(order, type, n, b.getString("peoplenm"), b.getString("idno"), day(0) + " 00:00:00", day(0) + " 23:59:59");
            order.paymoney = order.paymoney.add(type.getBigDecimal("price").multiply(new BigDecimal(n)));
        }
        exchanged.put(b.getString("orderid"), order);
        return new Reply(1000, "订单" + b.getString("orderid") + "取票" + order.tickets.size() + "张", printData(order));
    }

    private Reply ticketInfo(JSONObject d) {
        Ticket t = isEmpty(d.getString("cardno")) ? byIdno(d.getString("idno"), 0) : tickets.get(d.getString("cardno"));
        if (t == null) {
            return fail(2001, "没有该票信息");
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<Integer, Integer> e : t.left.entrySet()) {
            items.add(obj("positem", e.getKey(), "positemname", points.get(e.getKey()), "allowtimes", e.getValue()));
        }
        JSONArray records = new JSONArray();
        for (Check c : t.checks) {
            records.add(obj("positem", c.postitem, "positemname", points.get(c.postitem), "checktime", c.time));
        }
        Order o = t.order;
        return ok(obj("cardno", t.cardno, "orderno", o.orderno, "paidtype", o.channel, "saleuser", o.operatornm,
                "saledate", o.saledate, "ticketno", t.type.getString("ticketno"), "ticketname", t.type.getString("ticketname"),
                "price", money(t.price), "salenum", String.valueOf(t.salenum), "idnm", t.idnm, "idno", t.idno,
                "bdate", t.bdate, "edate", t.edate, "payway", o.payway,
                "SelecttActivityName", t.activity, "SelectSessionName", t.session,
                "cardstatus", t.refunded ? "已退票" : t.checks.isEmpty() ? "正常" : "已使用",
                "postitemlst", items, "checkrecordlst", records));
    }

    private Reply refund(JSONObject operator, JSONObject d) {
        Ticket t = tickets.get(d.getString("cardno"));
        if (t == null) {
            return fail(2001, "没有该票信息");
        }
        if (t.refunded || !t.checks.isEmpty()) {
            return fail(2001, t.refunded ? "该票已退票" : "该票已检票，不能退票");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(d.getString("refoundmoney"));
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0 || amount.compareTo(t.price.multiply(new BigDecimal(t.salenum))) > 0) {
            return fail(2001, "退款金额不对");
        }
        Refund r = new Refund();
        r.refoundid = "RF" + day(0).replace("-", "") + String.format("%04d", ++refundSeq);
        r.usercode = operator.getString("usercode");
        r.time = now();
        r.ticket = t;
        r.money = amount;
        refunds.put(r.refoundid, r);
        t.refunded = true;
        return ok(obj("cardno", t.cardno, "refoundmoney", money(amount), "refoundid", r.refoundid, "refoundpayway", t.order.payway));
    }

    private Reply refundQuery(JSONObject d) {
        Refund r = refunds.get(d.getString("refoundid"));
        if (r == null) {
            return fail(2001, "退票单不存在");
        }
        return ok(obj("refoundid", r.refoundid, "cardno", r.ticket.cardno, "refoundmoney", money(r.money), "status", "已退款"));
    }

    private Reply reprintList(String deviceno, JSONObject d) {
        String code = d.getString("querycode");
        JSONArray list = new JSONArray();
        for (Order o : orders.values()) {
            boolean match = isEmpty(code) || code.equals(o.orderno) || code.equals(o.tradecode) || code.equals(o.paycode) || code.equals(o.yzcode);
            for (Ticket t : o.tickets) {
                match |= t.cardno.equals(code);
            }
            if (match && (d.getIntValue("onlylocal") != 1 || o.deviceno.equals(deviceno))
                    && o.saledate.compareTo(d.getString("bdatetime")) >= 0 && o.saledate.compareTo(d.getString("edatetime")) <= 0) {
                list.add(obj("orderno", o.orderno, "paymoney", money(o.paymoney), "salenum", o.totalnum, "payway", o.payway,
                        "saledate", o.saledate, "operatornm", o.operatornm, "yzcode", o.yzcode, "paycode", o.paycode));
            }
        }
        return ok(obj("ordercount", list.size(), "orderlst", list));
    }

    /** Today's shift of one operator: own window sales (pickups are paid elsewhere) less own refunds. */
    private Reply daily(JSONObject operator) {
        String user = operator.getString("usercode");
        Map<String, BigDecimal[]> byType = new LinkedHashMap<>();   // salenum, salemoney, backnum, backmoney
        Map<String, BigDecimal> byPay = new LinkedHashMap<>();
        for (Order o : orders.values()) {
            if (o.usercode.equals(user) && isEmpty(o.yzcode) && o.saledate.startsWith(day(0))) {
                for (Ticket t : o.tickets) {
                    add(byType, byPay, t, 0, new BigDecimal(t.salenum), t.price.multiply(new BigDecimal(t.salenum)));
                }
            }
        }
        for (Refund r : refunds.values()) {
            if (r.usercode.equals(user) && r.time.startsWith(day(0))) {
                add(byType, byPay, r.ticket, 2, new BigDecimal(r.ticket.salenum), r.money);
            }
        }
        BigDecimal[] all = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        JSONArray types = new JSONArray();
        for (Map.Entry<String, BigDecimal[]> e : byType.entrySet()) {
            BigDecimal[] v = e.getValue();
            for (int i = 0; i < 4; i++) {
                all[i] = all[i].add(v[i]);
            }
            types.add(obj("ticketnm", e.getKey(), "salenum", v[0].toPlainString(), "salemoney", money(v[1]),
                    "backnum", v[2].toPlainString(), "backmoney", money(v[3]), "allmoney", money(v[1].subtract(v[3]))));
        }
        JSONArray pays = new JSONArray();
        for (Map.Entry<String, BigDecimal> e : byPay.entrySet()) {
            pays.add(obj("payname", e.getKey(), "totalmoney", money(e.getValue())));
        }
        return ok(obj("allsalenum", all[0].toPlainString(), "allbacknum", all[2].toPlainString(),
                "allsalemoney", money(all[1]), "allbackmoney", money(all[3]), "allmoney", money(all[1].subtract(all[3])),
                "ticketsalecountLst", types, "payinfocountLst", pays));
    }

    private static void add(Map<String, BigDecimal[]> byType, Map<String, BigDecimal> byPay, Ticket t, int at, BigDecimal num, BigDecimal amount) {
        String name = t.type.getString("ticketname");
        if (!byType.containsKey(name)) {
            byType.put(name, new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
        }
        BigDecimal[] v = byType.get(name);
        v[at] = v[at].add(num);
        v[at + 1] = v[at + 1].add(amount);
        BigDecimal paid = byPay.containsKey(t.order.payway) ? byPay.get(t.order.payway) : BigDecimal.ZERO;
        byPay.put(t.order.payway, at == 0 ? paid.add(amount) : paid.subtract(amount));
    }

    // ---------------------------------------------------------------- gate XML API (method)

    Reply gate(String method, String deviceno, Map<String, String> f) {
        Integer point = devices.get(deviceno);
        if (point == null) {
            point = isEmpty(f.get("postitem")) ? 0 : Integer.parseInt(f.get("postitem"));
        }
        String pointName = points.get(point);
        switch (method) {
            case "HeartBeat":
                return ok(obj("servertime", now()));
            case "DownLoadDevInfo":
                return pointName == null ? fail(2001, "设备未登记检票点") : ok(obj("postitem", point, "postitemname", pointName));
            case "TicketCheck":
                return check(point, deviceno, f);
            case "CheckTotal":
                int count = 0;
                for (Ticket t : tickets.values()) {
                    for (Check c : t.checks) {
                        String date = c.time.substring(0, 10);
                        if (c.postitem == point && date.compareTo(f.get("bdate")) >= 0 && date.compareTo(f.get("edate")) <= 0) {
                            count += c.count;
                        }
                    }
                }
                return ok(obj("postitemName", pointName == null ? "" : pointName, "checkNum", count));
            case "GetTicketInfo":
                Ticket t = tickets.get(f.get("cardno"));
                if (t == null) {
                    return fail(1001, "没有该票信息");
                }
                // condition：0 正常；已退票不在 -1..3 之内，显示为无效票
                return ok(obj("makedate", t.order.saledate, "starttime", t.bdate, "endtime", t.edate,
                        "tickettypename", t.type.getString("ticketname"), "makeuser", t.order.operatornm,
                        "condition", t.refunded ? 4 : 0, "saletimes", t.salenum,
                        "allowtimes", t.left.containsKey(point) ? t.left.get(point) : 0));
            default:
                return fail(2001, "不支持的操作：" + method);
        }
    }

    private Reply check(int point, String deviceno, Map<String, String> f) {
        String code = f.get("cardno");
        Ticket t = "身份证".equals(f.get("medium")) ? byIdno(code, point) : tickets.get(code);
        if (t == null || t.refunded) {
            return fail(1001, t == null ? "没有该票信息" : "该票已退票");
        }
        String now = now();
        if (now.compareTo(t.bdate) < 0) {
            return fail(3004, "未到检票时间，有效期自" + t.bdate);
        }
        if (now.compareTo(t.edate) > 0) {
            return fail(3002, "已过有效期" + t.edate);
        }
        Integer left = t.left.get(point);
        if (left == null || left <= 0) {
            return fail(3001, left == null ? "该票不含本检票项目" : "该检票项目已使用");
        }
        Check c = new Check();
        c.postitem = point;
        c.count = "1".equals(f.get("allcheck")) ? left : 1;
        c.time = now;
        c.deviceno = deviceno;
        t.checks.add(c);
        t.left.put(point, left - c.count);
        return new Reply(1000, "检票成功", obj("makedate", now, "tickettypename", t.type.getString("ticketname"),
                "msg", "", "voice", "OK", "idname", t.idnm, "idno", t.idno, "usetype", 0, "usecount", c.count,
                "allowtimes", left - c.count, "price", money(t.price)));
    }

    /** The ticket with this ID number, preferring one that can still be checked at the point. */
    private Ticket byIdno(String idno, int point) {
        Ticket found = null;
        for (Ticket t : tickets.values()) {
            if (!isEmpty(idno) && idno.equals(t.idno)) {
                found = t;
                Integer left = t.left.get(point);
                if (!t.refunded && left != null && left > 0 && now().compareTo(t.bdate) >= 0 && now().compareTo(t.edate) <= 0) {
                    break;
                }
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- orders and tickets

    private Order newOrder(JSONObject operator, String deviceno, String payway, String paycode, String yzcode, String channel) {
        Order o = new Order();
        o.mainID = ++orderSeq;
        String date = day(0).replace("-", "");
        o.orderno = "SO" + date + String.format("%04d", o.mainID);
        o.tradecode = "TR" + date + String.format("%04d", o.mainID);
        o.deviceno = deviceno;
        o.usercode = operator.getString("usercode");
        o.operatornm = operator.getString("name");
        o.payway = payway;
        o.paycode = paycode == null ? "" : paycode;
        o.yzcode = yzcode;
        o.channel = channel;
        o.saledate = now();
        orders.put(o.orderno, o);
        return o;
    }

    private Ticket issue(Order order, JSONObject type, int salenum, String idnm, String idno, String bdate, String edate) {
        Ticket t = new Ticket();
        t.cardno = day(0).replace("-", "").substring(2) + String.format("%06d", ++cardSeq);
        t.order = order;
        t.type = type;
        t.price = type.getBigDecimal("price");
        t.salenum = salenum;
        t.idnm = idnm == null ? "" : idnm;
        t.idno = idno == null ? "" : idno;
        t.bdate = bdate;
        t.edate = edate;
        for (Object i : type.getJSONArray("items")) {
            t.left.put(((JSONObject) i).getInteger("postitem"), ((JSONObject) i).getIntValue("times") * salenum);
        }
        order.tickets.add(t);
        order.totalnum += salenum;
        tickets.put(t.cardno, t);
        return t;
    }

    private static JSONObject trade(Order o) {
        return obj("tradecode", o.tradecode, "mainID", o.mainID);
    }

    /** Print data of an order: shared by the pay query, the pickup and the reprint list. */
    private JSONObject printData(Order o) {
        JSONArray list = new JSONArray();
        for (Ticket t : o.tickets) {
            JSONArray items = new JSONArray();
            for (Map.Entry<Integer, Integer> e : t.left.entrySet()) {
                items.add(obj("positem", e.getKey(), "positemname", points.get(e.getKey()), "allowtimes", e.getValue()));
            }
            list.add(obj("cardno", t.cardno, "ticketname", t.type.getString("ticketname"), "price", money(t.price),
                    "salenum", t.salenum, "bdate", t.bdate, "edate", t.edate, "remark", t.refunded ? "已退票" : "",
                    "idnm", t.idnm, "idno", t.idno, "printflag", t.refunded ? "0" : "1", "postitemlst", items,
                    "SelecttActivityName", t.activity, "SelectSessionName", t.session));
        }
        return obj("orderno", o.orderno, "tradecode", o.tradecode, "paymoney", money(o.paymoney), "totalnum", o.totalnum,
                "payway", o.payway, "saledate", o.saledate, "jingquname", seed.getString("jingquname"), "yzcode", o.yzcode,
                "ticketcount", o.tickets.size(), "TicketList", list);
    }

    // ---------------------------------------------------------------- helpers

    private static Reply ok(JSONObject data) {
        return new Reply(1000, "成功", data);
    }

    private static Reply fail(int code, String describe) {
        return new Reply(code, describe, null);
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** A list field that the client sends either as an array or as a string holding one. */
    private static JSONArray array(JSONObject o, String key) {
        Object v = o.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        return v instanceof String && !isEmpty((String) v) ? JSON.parseArray((String) v) : new JSONArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}

// Stand-in for the app's server logic: the state (loaded from seed.json) and the rules behind each ApiService endpoint.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Api {
    private final StubServer srv;
    private JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> aliTargets = new HashMap<>(); // target_id -> Alipay user id
    private final Random rnd = new Random();

    Api(StubServer srv) {
        this.srv = srv;
    }

    synchronized void reset(JsonObject seed) {
        db = seed;
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("picture")) o.add("picture", new JsonArray());
            if (i(o, "type") == 1 && !o.has("commodity")) o.add("commodity", obj("is_commodity", 0, "price", "0.00", "status", 0, "image", new JsonArray()));
        }
        tokens.clear();
        codes.clear();
        aliTargets.clear();
    }

    synchronized JsonElement data(String name) {
        return db.get(name);
    }

    synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    // Operator review of an identity verification: status 1 approves, 2 rejects with remarks.
    synchronized void review(String mobile, boolean approve, String remarks) {
        JsonObject u = find("runners", "mobile", mobile), sg = u == null ? null : find("signings", "run_id", id(u));
        if (sg == null) throw new IllegalStateException("no verification for " + mobile);
        sg.addProperty("status", approve ? 1 : 2);
        sg.addProperty("remarks", approve ? "" : remarks);
        sg.addProperty("review_time", now());
        // Only the stub's operator calls this method; no endpoint does. The outcome is also added
        // as a message addressed to the runner, which run/message then lists.
        JsonObject m = obj("run_id", id(u), "title", "实名认证结果", "content", approve ? "您的实名认证已通过审核" : "您的实名认证未通过：" + remarks, "create_time", now());
        arr("messages").add(m);
    }

    synchronized JsonObject handle(String path, Map<String, String> p, String token, String imei, String host) {
        // A token stays valid until reset clears the map. No time limit applies, so in this stub
        // code 999 only follows an unknown or missing token.
        Integer rid = token == null ? null : tokens.get(token);
        boolean open = path.startsWith("land/") || path.startsWith("common/") && !path.equals("common/upload") && token == null;
        if (rid == null && !open) return r(999, "登录信息过期，请重新登录", null);
        JsonObject me = rid == null ? null : find("runners", "run_id", rid);
        JsonObject set = db.getAsJsonObject("setting");
        switch (path) {
            // ---- land / common ----
            case "common/verificationCode": {
                String mobile = p.get("mobile");
                if (!mobile(mobile)) return r(0, "手机号格式错误", null);
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(mobile, code);
                // No text message is sent. The six-digit code is printed to the console and kept
                // per number, and lastCode hands it to whoever drives the stub.
                System.out.println("[stub] SMS to " + mobile + ": verification code " + code);
                return r(1, "发送成功", null);
            }
            case "land/runLogin": {
                JsonObject u = find("runners", "mobile", p.get("mobile"));
                if (u == null || !s(u, "password").equals(p.get("password"))) return r(0, "账号或密码错误", null);
                return login(u);
            }
            case "land/runRegister": {
                String mobile = p.get("mobile"), pw = p.get("password");
                if (!mobile(mobile)) return r(0, "手机号格式错误", null);
                if (!codeOk(mobile, p.get("code"))) return r(0, "验证码错误", null);
                if (empty(pw) || !pw.equals(p.get("re_password"))) return r(0, "两次密码不一致", null);
                if (find("runners", "mobile", mobile) != null) return r(0, "该手机号已注册", null);
                if (region(p.get("province_id"), p.get("city_id")) == null) return r(0, "请选择所在城市", null);
                JsonObject inviter = empty(p.get("invitation_code")) ? null : find("runners", "invitation_code", p.get("invitation_code"));
                if (!empty(p.get("invitation_code")) && inviter == null) return r(0, "邀请码不存在", null);
                String wx = p.get("wechat"), ali = p.get("alipay");
                if (!empty(wx) && find("runners", "wechat", wx) != null || !empty(ali) && find("runners", "alipay", ali) != null)
                    return r(0, "该账号已绑定其他跑腿员", null);
                int id = 1;
                for (JsonObject o : list("runners")) id = Math.max(id, id(o) + 1);
                String inv;
                do inv = "RUN" + (100 + rnd.nextInt(900)) + (char) ('A' + rnd.nextInt(26)); while (find("runners", "invitation_code", inv) != null);
                JsonObject u = obj("run_id", id, "mobile", mobile, "password", pw, "sex", 0, "portrait", "", "receipt", 0, "distance", 5,
                        "message", 0, "invitation_code", inv, "inviter", inviter == null ? 0 : id(inviter), "province_id", p.get("province_id"),
                        "city_id", p.get("city_id"), "balance", 0.0, "create_time", now());
                if (!empty(wx)) u.addProperty("wechat", wx);
                if (!empty(ali)) u.addProperty("alipay", ali);
                arr("runners").add(u);
                codes.remove(mobile);
                if (inviter != null) { // invite reward to the inviter
                    double amt = d(set, "invite_reward");
                    arr("profits").add(obj("run_id", id(inviter), "user_type", "2", "from", id, "amount", money(amt), "reward_notes", "邀请跑腿员注册奖励", "create_time", now()));
                    credit(inviter, amt, "邀请奖励");
                }
                return r(1, "注册成功", null);
            }
            case "land/runForgotPassword": {
                JsonObject u = find("runners", "mobile", p.get("mobile"));
                if (u == null) return r(0, "该手机号未注册", null);
                if (!codeOk(p.get("mobile"), p.get("code"))) return r(0, "验证码错误", null);
                if (empty(p.get("password")) || !p.get("password").equals(p.get("re_password"))) return r(0, "两次密码不一致", null);
                u.addProperty("password", p.get("password"));
                codes.remove(p.get("mobile"));
                return r(1, "密码已重置，请登录", null);
            }
            case "land/aliAccountAuthInfo": {
                // target_id is unique per request; the Alipay user behind it is the device's account
                String target = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                // Alipay is never contacted. The user id is made up as 2088 followed by twelve
                // digits taken from the hash of the IMEI, so a device maps to the same account
                // every time; when there is no IMEI, the target string itself is used as the id.
                aliTargets.put(target, imei == null ? target : "2088" + String.format("%012d", Math.abs((long) imei.hashCode()) % 1000000000000L));
                // The string copies the shape of Alipay's auth-info parameters but carries no
                // signature. Only target_id is read back, in aliUser.
                return r(1, "获取成功", "apiname=com.alipay.account.auth&app_id=" + s(set, "alipay_app_id") + "&app_name=mc&auth_type=AUTHACCOUNT"
                        + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + s(set, "alipay_pid")
                        + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + target);
            }
            case "land/runAliPay": {
                String uid = aliUser(p.get("code"));
                if (uid == null) return r(0, "支付宝授权失败", null);
                JsonObject u = find("runners", "alipay", uid);
                return u != null ? login(u) : r(100, "请先注册账号", obj("userid", uid));
            }
            case "land/runWeChat": {
                if (empty(p.get("code"))) return r(0, "微信授权失败", null);
                // WeChat is not asked either. The openid is simply OPENID_ plus the code, so the
                // same code always finds the same runner, and a new one gets code 100 with that
                // openid to register with.
                String openid = "OPENID_" + p.get("code");
                JsonObject u = find("runners", "wechat", openid);
                return u != null ? login(u) : r(100, "请先注册账号", obj("openid", openid));
            }
            case "common/getSetting":
                return r(1, "获取成功", obj("auto_refresh", s(set, "auto_refresh"), "contact_number", s(set, "contact_number")));
            case "common/getDistance":
                return r(1, "获取成功", arr("distances"));
            case "common/getSigningAddress": {
                JsonObject sa = db.getAsJsonObject("signing_address");
                String c = p.get("city_id");
                return r(1, "获取成功", sa.has(c == null ? "" : c) ? sa.get(c) : sa.get("default"));
            }
            case "common/version":
                return r(1, "获取成功", db.get("version"));
            case "common/upload": {
                // The upload grant is invented: the key, secret and token are random, and the
                // endpoint points back at this server, taken from the request's Host and otherwise
                // from localhost on the stub's port.
                String ep = "http://" + (host != null ? host : "127.0.0.1:" + srv.port());
                return r(1, "获取成功", obj("endpoint", ep, "bucket", StubServer.BUCKET, "access_key_id", "STS.stub" + rnd.nextInt(10000),
                        "access_key_secret", UUID.randomUUID().toString(), "security_token", UUID.randomUUID().toString(),
                        "expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000)),
                        "dir", "uploads", "domain", ep + "/" + StubServer.BUCKET));
            }
            case "common/getExplainType": {
                JsonElement ids = db.getAsJsonObject("explain_types").get(String.valueOf(p.get("id")));
                if (ids == null) return r(0, "分类不存在", null);
                JsonArray out = new JsonArray();
                for (JsonElement e : ids.getAsJsonArray())
                    out.add(obj("explain_id", e.getAsInt(), "title", s(db.getAsJsonObject("explains").getAsJsonObject(e.getAsString()), "title")));
                return r(1, "获取成功", out);
            }
            case "common/getExplain": {
                JsonElement e = db.getAsJsonObject("explains").get(String.valueOf(p.get("id")));
                return e == null ? r(0, "内容不存在", null) : r(1, "获取成功", e);
            }
            case "common/roll": {
                JsonArray out = new JsonArray();
                for (JsonObject pr : newest(list("profits"))) {
                    JsonObject u = find("runners", "run_id", i(pr, "run_id"));
                    if (u != null) out.add(obj("phone", s(u, "mobile"), "amount", s(pr, "amount")));
                }
                return r(1, "获取成功", out);
            }
            // ---- runner ----
            case "run/index":
                return r(1, "获取成功", profile(me));
            case "run/inviteSetUp": {
                JsonObject inv = db.getAsJsonObject("invite");
                double total = 0;
                for (JsonObject pr : list("profits")) if (i(pr, "run_id") == id(me)) total += d(pr, "amount");
                JsonArray img = new JsonArray();
                for (JsonElement e : inv.getAsJsonArray("image")) img.add(obj("picture", e.getAsString()));
                return r(1, "获取成功", obj("share", obj("title", s(inv, "title"), "content", s(inv, "content"), "url", s(inv, "url") + "?code=" + s(me, "invitation_code")),
                        "profit_total", money(total), "good_friend_total", friends(me).size(), "image", img));
            }
            case "run/goodFriendList":
                return r(1, "获取成功", page(friends(me), p));
            case "run/profit": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject pr : newest(list("profits"))) {
                    if (i(pr, "run_id") != id(me)) continue;
                    JsonObject f = find(s(pr, "user_type").equals("1") ? "users" : "runners", s(pr, "user_type").equals("1") ? "user_id" : "run_id", i(pr, "from"));
                    String who = f == null ? "" : s(f, "mobile"), pic = f == null ? "" : s(f, "portrait");
                    out.add(obj("user_type", s(pr, "user_type"), "user", who, "user_portrait", pic, "run", who, "run_portrait", pic,
                            "create_time", s(pr, "create_time"), "reward_notes", s(pr, "reward_notes"), "content", "+" + s(pr, "amount")));
                }
                return r(1, "获取成功", page(out, p));
            }
            case "run/feedback": {
                if (empty(p.get("content"))) return r(0, "请填写反馈内容", null);
                arr("feedback").add(obj("run_id", id(me), "content", p.get("content"), "picture", p.get("picture"), "phone", p.get("phone"), "create_time", now()));
                return r(1, "感谢您的反馈", null);
            }
            case "run/message": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : newest(list("messages")))
                    if (i(m, "run_id") == 0 || i(m, "run_id") == id(me)) out.add(obj("title", s(m, "title"), "content", s(m, "content"), "create_time", s(m, "create_time")));
                return r(1, "获取成功", page(out, p));
            }
            case "run/getSigning": {
                JsonObject sg = find("signings", "run_id", id(me));
                if (sg == null) return r(0, "尚未提交实名认证", null);
                JsonObject out = sg.deepCopy();
                String[] names = region(s(sg, "province_id"), s(sg, "city_id"));
                out.addProperty("province", names == null ? "" : names[0]);
                out.addProperty("city", names == null ? "" : names[1]);
                return r(1, "获取成功", out);
            }
            case "run/signing": {
                for (String k : new String[]{"username", "sex", "province_id", "city_id", "hand_id_card", "front_id_card", "back_id_card"})
                    if (empty(p.get(k))) return r(0, "请完善认证信息", null);
                JsonObject sg = find("signings", "run_id", id(me));
                if (sg != null && i(sg, "status") == 1) return r(0, "您已通过实名认证", null);
                if (sg == null) arr("signings").add(sg = obj("run_id", id(me)));
                for (String k : new String[]{"username", "province_id", "city_id", "hand_id_card", "front_id_card", "back_id_card"}) sg.addProperty(k, p.get(k));
                sg.addProperty("sex", Integer.parseInt(p.get("sex")));
                sg.addProperty("status", 0);
                sg.addProperty("remarks", "");
                sg.addProperty("create_time", now());
                return r(1, "提交成功，请等待审核", null);
            }
            case "run/profile": {
                if (p.containsKey("name") && (empty(p.get("name")) || p.get("name").length() > 11)) return r(0, "昵称为1-11个字", null);
                if (p.containsKey("name")) me.addProperty("name", p.get("name"));
                if (p.containsKey("sex")) me.addProperty("sex", Integer.parseInt(p.get("sex")));
                if (p.containsKey("birthday")) me.addProperty("birthday", p.get("birthday"));
                return r(1, "修改成功", null);
            }
            case "run/portrait":
                if (empty(p.get("portrait"))) return r(0, "请上传头像", null);
                me.addProperty("portrait", p.get("portrait"));
                return r(1, "修改成功", null);
            case "run/setting":
                if (!"0".equals(p.get("message")) && !"1".equals(p.get("message"))) return r(0, "参数错误", null);
                me.addProperty("message", Integer.parseInt(p.get("message")));
                return r(1, "设置成功", null);
            case "run/phone": {
                String mobile = p.get("mobile");
                if (!mobile(mobile)) return r(0, "手机号格式错误", null);
                if (!codeOk(mobile, p.get("code"))) return r(0, "验证码错误", null);
                if (find("runners", "mobile", mobile) != null) return r(0, "该手机号已注册", null);
                me.addProperty("mobile", mobile);
                codes.remove(mobile);
                return r(1, "手机号已更换，请重新登录", null);
            }
            case "run/aliPay": {
                String uid = aliUser(p.get("code"));
                if (uid == null) return r(0, "支付宝授权失败", null);
                JsonObject other = find("runners", "alipay", uid);
                if (other != null && other != me) return r(0, "该支付宝已绑定其他账号", null);
                me.addProperty("alipay", uid);
                return r(1, "绑定成功", null);
            }
            case "run/password":
                if (!s(me, "password").equals(p.get("old_password"))) return r(0, "原密码错误", null);
                if (empty(p.get("password")) || !p.get("password").equals(p.get("re_password"))) return r(0, "两次密码不一致", null);
                me.addProperty("password", p.get("password"));
                return r(1, "密码已修改，请重新登录", null);
            case "run/longitudeLatitude":
                if (!pos(me, p)) return r(0, "位置信息错误", null);
                return r(1, "更新成功", null);
            // ---- orders ----
            case "run_order/setting": {
                int dist;
                try {
                    dist = Integer.parseInt(p.get("distance"));
                } catch (RuntimeException e) {
                    return r(0, "请选择接单距离", null);
                }
                if (!"0".equals(p.get("receipt")) && !"1".equals(p.get("receipt"))) return r(0, "参数错误", null);
                pos(me, p);
                me.addProperty("distance", dist);
                me.addProperty("receipt", Integer.parseInt(p.get("receipt")));
                return r(1, "设置成功", null);
            }
            case "run_order/nearbyOrders": {
                double lat = num(p.get("latitude"), d(me, "latitude")), lng = num(p.get("longitude"), d(me, "longitude"));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : list("orders"))
                    if (i(o, "status") == 1 && km(lat, lng, d(o, "start_latitude"), d(o, "start_longitude")) <= i(me, "distance")) out.add(o);
                out.sort(Comparator.comparingDouble(o -> km(lat, lng, d(o, "start_latitude"), d(o, "start_longitude"))));
                List<JsonObject> view = new ArrayList<>();
                for (JsonObject o : out) view.add(order(o));
                return r(1, "获取成功", page(view, p));
            }
            case "run_order/receipt": {
                JsonObject o = find("orders", "order_id", num(p.get("order_id"), 0));
                if (o == null) return r(0, "订单不存在", null);
                if (!authed(me)) return r(0, "请先完成实名认证后再接单", null);
                if (i(o, "status") != 1) return r(0, "手慢了，订单已被抢走", null);
                o.addProperty("run_id", id(me));
                o.addProperty("status", 2);
                o.addProperty("receipt_time", now());
                return r(1, "抢单成功", null);
            }
            case "run_order/haveInHand": {
                JsonObject o = mine(me, p, 2);
                if (o == null) return r(0, "订单状态已变更", null);
                for (String pic : split(p.get("picture"))) o.getAsJsonArray("picture").add(pic);
                o.addProperty("status", 3);
                return r(1, "已开始配送", null);
            }
            case "run_order/commodity": {
                JsonObject o = mine(me, p, 2);
                if (o == null || i(o, "type") != 1) return r(0, "订单状态已变更", null);
                if (i(o.getAsJsonObject("commodity"), "is_commodity") == 1) return r(0, "商品信息已提交", null);
                double price = num(p.get("price"), -1);
                if (price <= 0) return r(0, "请输入正确的商品价格", null);
                if (split(p.get("image")).isEmpty()) return r(0, "请上传商品图片", null);
                JsonArray img = new JsonArray();
                for (String s : split(p.get("image"))) img.add(s);
                o.add("commodity", obj("is_commodity", 1, "price", money(price), "status", 0, "image", img));
                return r(1, "添加成功", null);
            }
            case "run_order/writeOff": {
                JsonObject o = mine(me, p, 3);
                if (o == null) return r(0, "订单状态已变更", null);
                if (!s(o, "write_off_code").equals(p.get("write_off_code"))) return r(0, "核销码错误", null);
                o.addProperty("status", 4);
                o.addProperty("finish_time", now());
                credit(me, d(o, "profit"), "订单收入 " + s(o, "order_sn"));
                return r(1, "核销成功", null);
            }
            case "run_order/myOrder": {
                int st = "accepted_order".equals(p.get("status")) ? 2 : "have_in_hand".equals(p.get("status")) ? 3 : "completed".equals(p.get("status")) ? 4 : -1;
                if (st < 0) return r(0, "参数错误", null);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : list("orders")) if (i(o, "run_id") == id(me) && i(o, "status") == st) out.add(0, order(o));
                return r(1, "获取成功", page(out, p));
            }
            case "run_order/details": {
                JsonObject o = find("orders", "order_id", num(p.get("order_id"), 0));
                if (o == null || i(o, "status") != 1 && i(o, "run_id") != id(me)) return r(0, "订单不存在", null);
                return r(1, "获取成功", order(o));
            }
            case "run_order/comment": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : list("orders")) if (i(o, "run_id") == id(me) && i(o, "score") > 0) out.add(0, order(o));
                return r(1, "获取成功", page(out, p));
            }
            case "run_order/score": {
                int[] n = new int[6];
                int all = 0;
                for (JsonObject o : list("orders")) if (i(o, "run_id") == id(me) && i(o, "score") > 0) { n[Math.min(5, i(o, "score"))]++; all++; }
                JsonArray out = new JsonArray();
                for (int s = 5; s >= 1; s--) out.add(obj("score", s, "number", all == 0 ? 0 : Math.round(n[s] * 100f / all)));
                return r(1, "获取成功", out);
            }
            // ---- wallet ----
            case "run_wallet/balance": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject l : newest(list("ledger"))) {
                    if (i(l, "run_id") != id(me)) continue;
                    double a = d(l, "amount");
                    out.add(obj("content", s(l, "content"), "amount_text", (a >= 0 ? "+" : "") + money(a), "create_time_text", s(l, "create_time"), "balance", money(d(l, "balance"))));
                }
                return r(1, "获取成功", obj("balance", money(d(me, "balance")) + "元", "list", page(out, p)));
            }
            case "run_wallet/cashWithdrawal": {
                double a = num(p.get("amount"), -1);
                String type = p.get("type");
                if (a <= 0) return r(0, "请输入正确的提现金额", null);
                if (!"wechat".equals(type) && !"alipay".equals(type)) return r(0, "请选择提现方式", null);
                if (type.equals("alipay") && empty(s(me, "alipay"))) return r(0, "请先绑定支付宝", null);
                if (a > d(me, "balance") + 1e-9) return r(0, "余额不足", null);
                credit(me, -a, type.equals("alipay") ? "提现到支付宝" : "提现到微信");
                return r(1, "提现申请已提交", null);
            }
        }
        return null;
    }

    // ---- rules shared by several endpoints ----

    private JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(u));
        JsonObject d = profile(u);
        d.addProperty("token", token);
        return r(1, "登录成功", d);
    }

    private JsonObject profile(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"run_id", "mobile", "name", "portrait", "birthday", "receipt", "distance", "message", "alipay", "invitation_code", "province_id", "city_id"})
            d.add(k, u.has(k) ? u.get(k) : JsonNull.INSTANCE);
        d.addProperty("sex", i(u, "sex") == 1 ? "男" : i(u, "sex") == 2 ? "女" : "");
        d.addProperty("is_auth", authed(u) ? 1 : 0);
        if (authed(u)) d.addProperty("auth_time", s(find("signings", "run_id", id(u)), "review_time"));
        int taken = 0, done = 0;
        double earned = 0;
        for (JsonObject o : list("orders"))
            if (i(o, "run_id") == id(u)) {
                taken++;
                if (i(o, "status") == 4) { done++; earned += d(o, "profit"); }
            }
        d.addProperty("active", taken == 0 ? 0 : done * 100 / taken);
        d.addProperty("order_total", done);
        d.addProperty("amount_total", money(earned));
        d.addProperty("balance", Math.round(d(u, "balance") * 100) / 100.0);
        return d;
    }

    private boolean authed(JsonObject u) {
        JsonObject sg = find("signings", "run_id", id(u));
        return sg != null && i(sg, "status") == 1;
    }

    private List<JsonObject> friends(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : list("runners"))
            if (i(u, "inviter") == id(me)) out.add(obj("user_type", 2, "run", empty(s(u, "name")) ? s(u, "mobile") : s(u, "name"), "run_portrait", s(u, "portrait"), "create_time", s(u, "create_time"), "user_type_text", "跑腿员"));
        for (JsonObject u : list("users"))
            if (i(u, "inviter") == id(me)) out.add(obj("user_type", 1, "user", s(u, "mobile"), "user_portrait", s(u, "portrait"), "create_time", s(u, "create_time"), "user_type_text", "用户"));
        out.sort((a, b) -> s(b, "create_time").compareTo(s(a, "create_time")));
        return out;
    }

    private void credit(JsonObject u, double amt, String content) {
        double bal = Math.round((d(u, "balance") + amt) * 100) / 100.0;
        u.addProperty("balance", bal);
        arr("ledger").add(obj("run_id", id(u), "content", content, "amount", amt, "balance", bal, "create_time", now()));
    }

    private JsonObject mine(JsonObject me, Map<String, String> p, int status) {
        JsonObject o = find("orders", "order_id", num(p.get("order_id"), 0));
        return o != null && i(o, "run_id") == id(me) && i(o, "status") == status ? o : null;
    }

    // The whole order as the screens read it; amount, fee lines and mileage are derived.
    private JsonObject order(JsonObject o) {
        JsonObject d = o.deepCopy();
        d.remove("write_off_code");
        int t = i(o, "type");
        double pp = d(o, "product_price"), re = d(o, "run_errands"), g = d(o, "gratuity");
        d.addProperty("type_text", s(db.getAsJsonObject("type_text"), "" + t));
        d.addProperty("status_text", s(db.getAsJsonObject("status_text"), "" + i(o, "status")));
        d.addProperty("amount", money(pp + re + g));
        d.addProperty("mileage", t <= 3 ? Math.round(km(d(o, "start_latitude"), d(o, "start_longitude"), d(o, "end_latitude"), d(o, "end_longitude")) * 10) / 10.0 : -1);
        JsonArray ex = new JsonArray();
        if (t == 1) ex.add(obj("detail", "商品费", "price", money(pp)));
        ex.add(obj("detail", "跑腿费", "price", money(re)));
        if (g > 0) ex.add(obj("detail", "小费", "price", money(g)));
        d.add("explain", ex);
        d.add("picture", o.get("picture").deepCopy());
        if (t == 1) d.add("commodity", o.get("commodity").deepCopy());
        return d;
    }

    private static boolean mobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    /**
     * Any code of the form AUTH_ plus a target is accepted without asking Alipay. A target from
     * aliAccountAuthInfo maps to its faked user id, and an unknown one is returned unchanged, so
     * AUTH_abc signs in as Alipay user abc.
     */
    private String aliUser(String code) {
        if (code == null || !code.startsWith("AUTH_") || code.length() == 5) return null;
        String target = code.substring(5);
        return aliTargets.getOrDefault(target, target);
    }

    private boolean codeOk(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    private boolean pos(JsonObject u, Map<String, String> p) {
        double lat = num(p.get("latitude"), 999), lng = num(p.get("longitude"), 999);
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return false;
        u.addProperty("latitude", lat);
        u.addProperty("longitude", lng);
        return true;
    }

    private String[] region(String prov, String city) {
        for (JsonElement pe : srv.cities) {
            JsonObject po = pe.getAsJsonObject();
            if (!po.get("region_id").getAsString().equals(prov)) continue;
            for (JsonElement ce : po.getAsJsonArray("city"))
                if (ce.getAsJsonObject().get("region_id").getAsString().equals(city)) return new String[]{s(po, "name"), s(ce.getAsJsonObject(), "name")};
        }
        return null;
    }

    // ---- small helpers ----

    static JsonObject r(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private JsonObject page(List<JsonObject> items, Map<String, String> p) {
        int page = Math.max(1, (int) num(p.get("page"), 1)), per = 10;
        JsonArray a = new JsonArray();
        for (int k = (page - 1) * per; k < Math.min(page * per, items.size()); k++) a.add(items.get(k));
        return obj("total", items.size(), "per_page", per, "current_page", page, "last_page", Math.max(1, (items.size() + per - 1) / per), "data", a);
    }

    private JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> newest(List<JsonObject> l) { // later entries first on equal times
        Collections.reverse(l);
        l.sort((a, b) -> s(b, "create_time").compareTo(s(a, "create_time")));
        return l;
    }

    private JsonObject find(String name, String key, Object value) {
        if (value == null) return null;
        for (JsonObject o : list(name)) {
            JsonElement e = o.get(key);
            if (e == null || e.isJsonNull()) continue;
            if (value instanceof Number ? e.getAsDouble() == ((Number) value).doubleValue() : e.getAsString().equals(value)) return o;
        }
        return null;
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dl = Math.toRadians(lat2 - lat1), dg = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dl / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dg / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static int id(JsonObject u) {
        return i(u, "run_id");
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    private static double d(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    private static double num(String s, double def) {
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

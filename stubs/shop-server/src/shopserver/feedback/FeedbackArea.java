/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): feedback.
 */
package shopserver.feedback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Area;
import shopserver.Call;
import shopserver.Refused;
import shopserver.ShopServer;
import shopserver.User;

/**
 * The user's feedback, kept as Store records of kind "feedback" (id, feedbackType 1 product,
 * 2 software, 3 delivery, 4 other, content, contact, imgUrl: the uploaded pictures' paths joined by
 * commas, createTimeText, replyList), newest first, as SuggestionActivity sends it and
 * SuggestionRecordActivity lists it. Nobody answers here, so replyList stays empty.
 */
public class FeedbackArea implements Area {

    public static final String FEEDBACK = "feedback";

    @Override
    public void register(ShopServer server) {
        server.route("/app/user/saveFeedback", this::save);
        server.route("/app/user/feedbackList", call -> call.store().records(call.user(), FEEDBACK));
    }

    /** content, contact, feedbackType and images: paths that /upload/save answered. */
    private Object save(Call call) {
        User user = call.user();
        String content = call.require("content", "意见内容不能为空");
        String contact = call.require("contact", "预留手机号码不能为空");
        String type = call.require("feedbackType", "请选择反馈类型");
        if (!type.matches("[1-4]")) {
            throw new Refused("反馈类型有误");
        }
        List<String> images = new ArrayList<>();
        if (call.param("images") != null) {
            for (String path : call.param("images").split(",")) {
                if (call.store().upload(path) == null) {
                    throw new Refused("图片不存在，请重新上传");
                }
                images.add(path);
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(call.store().nextId()));
        record.put("feedbackType", type);
        record.put("content", content);
        record.put("contact", contact);
        record.put("imgUrl", String.join(",", images));
        record.put("createTimeText", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        record.put("replyList", new ArrayList<>());
        call.store().records(user, FEEDBACK).add(0, record);
        return null;
    }
}

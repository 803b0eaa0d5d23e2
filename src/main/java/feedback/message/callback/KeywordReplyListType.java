package feedback.message.callback;

import com.prilaren.feedback.http.response.KeywordReply;

import java.util.List;

import s4.b_2;

/**
 * Carries the List<KeywordReply> type for JsonUtil.fromJsonType in KeywordReplyCallback.
 */
public final class KeywordReplyListType extends b_2<List<KeywordReply>> {
}

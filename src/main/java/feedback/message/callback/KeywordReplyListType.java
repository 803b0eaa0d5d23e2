/*
 * Jackson type token that keeps the List<KeywordReply> element type at runtime for
 * JsonUtil.fromJsonType.
 */
package feedback.message.callback;

import json.JsonUtil;

import com.prilaren.feedback.http.response.KeywordReply;

import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;

public final class KeywordReplyListType extends TypeReference<List<KeywordReply>> {
}

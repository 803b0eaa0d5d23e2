package feedback.message.callback;

import java.util.List;

import s4.b_2;

/**
 * Carries the List<String> type for JsonUtil.fromJsonType in KeywordListCallback.
 */
public final class StringListType extends b_2<List<String>> {
}

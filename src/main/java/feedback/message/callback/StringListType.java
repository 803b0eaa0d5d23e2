/*
 * Jackson type token that keeps the List<String> element type for JsonUtil.fromJsonType.
 */
package feedback.message.callback;

import json.JsonUtil;

import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;

public final class StringListType extends TypeReference<List<String>> {
}

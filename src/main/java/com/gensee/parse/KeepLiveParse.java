/*
 * Splits keep-alive XML into module elements with a regex and passes each whole element, with its
 * name attribute as the key, to BaseModule.parse. The parsed result is then added to the entity
 * under that name.
 */
package com.gensee.parse;

import com.gensee.entity.BaseModule;
import com.gensee.entity.KeepLiveEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 心跳中的 xml 数据：每个 <module name="..">..</module> 按模块名交给 BaseModule.parse。
 */
public class KeepLiveParse {
	static final Pattern MODULE = Pattern.compile("<module\\s+name=\"([^\"]*)\".*?</module>", Pattern.DOTALL);

	public static void parse(String data, KeepLiveEntity keepLiveEntity) {
		if (null == data) {
			return;
		}
		Matcher m = MODULE.matcher(data);
		while (m.find()) {
			keepLiveEntity.addMsgs(BaseModule.parse(m.group(1), m.group(), null), m.group(1));
		}
	}
}

package com.pingan.xProject.api;

import static org.junit.Assert.*;

import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ApiMetaTest {

	private static final String APIS = "<api name=\"goods\"><url type=\"dev\">http://dev/goods</url>"
			+ "<url type=\"prod\">http://prod/goods</url></api>"
			+ "<api name=\"cart\"><url type=\"dev\">http://dev/cart</url><url type=\"test\">http://test/cart</url></api>"
			+ "<api name=\"pinned\" type=\"dev\"><url type=\"dev\">http://dev/pinned</url><url type=\"prod\">http://prod/pinned</url></api>";

	@Before
	public void initFromAppResource() {
		ApiMeta.init(RuntimeEnvironment.getApplication());
	}

	private static void parse(String xml, String type) throws Exception {
		ApiMeta.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), type);
	}

	@Test
	public void initReadsApiMetaXmlOfTheAppAndNoneWithoutIt() {
		assertEquals("http://localhost:18081/shouxian/report", ApiMeta.get("shouxian").getUrl());
		assertNull(ApiMeta.get("unknown"));
		ApiMeta.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.example.without.api.meta";
			}
		});
		assertNull(ApiMeta.get("shouxian"));
	}

	@Test
	public void rootTypeChoosesEachUrlAndTheLastStandsWhereNoneMatches() throws Exception {
		parse("<api-metas type=\"prod\">" + APIS + "</api-metas>", null);
		assertEquals("http://prod/goods", ApiMeta.get("goods").getUrl());
		assertEquals("http://test/cart", ApiMeta.get("cart").getUrl());
		assertEquals("http://dev/pinned", ApiMeta.get("pinned").getUrl());
	}

	@Test
	public void typeGivenToInitOverridesTheRootType() throws Exception {
		parse("<api-metas type=\"prod\">" + APIS + "</api-metas>", "dev");
		assertEquals("http://dev/goods", ApiMeta.get("goods").getUrl());
		assertEquals("http://dev/cart", ApiMeta.get("cart").getUrl());
	}

	@Test
	public void missingRootTypeApiNameOrUrlTypeIsAnError() throws Exception {
		String[] broken = { "<api-metas>" + APIS + "</api-metas>",
				"<api-metas type=\"dev\"><api><url type=\"dev\">x</url></api></api-metas>",
				"<api-metas type=\"dev\"><api name=\"a\"><url>x</url></api></api-metas>",
				"<metas type=\"dev\"/>" };
		for (String xml : broken) {
			try {
				parse(xml, null);
				fail(xml);
			} catch (XmlPullParserException expected) {
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownMethodIsRefused() throws Exception {
		parse("<api-metas type=\"dev\" method=\"FETCH\"><api name=\"a\"><url type=\"dev\">x</url></api></api-metas>", null);
	}
}

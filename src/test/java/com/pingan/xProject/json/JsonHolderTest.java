package com.pingan.xProject.json;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;

public class JsonHolderTest {

	static class Order {
		SerializableType item;
		Throwable failure = new IllegalStateException("declined");
		String note;
	}

	private final Gson gson = new JsonHolder().createSerializer();

	@Test
	public void throwablesAreSkippedAndNullsWritten() {
		assertEquals("{\"item\":null,\"note\":null}", gson.toJson(new Order()));
	}

	@Test
	public void serializableTypeIsWrittenWithItsTypeAndReadBackAsIt() {
		Order order = new Order();
		order.item = new GoodsItem("sku-7");
		String json = gson.toJson(order);
		assertTrue(json, json.contains("{\"sku\":\"sku-7\",\"_TYPE\":\"GoodsItem\"}"));
		assertEquals("sku-7", ((GoodsItem) gson.fromJson(json, Order.class).item).sku);
		assertNull(gson.fromJson("{\"item\":{\"_TYPE\":\"NoSuchItem\"}}", Order.class).item);
	}
}

/** A SerializableType in the adapter's own package, where it looks up "_TYPE" names. */
class GoodsItem implements SerializableType {
	final String sku;

	GoodsItem(String sku) {
		this.sku = sku;
	}
}

/*
 * Loads API endpoint definitions from the raw resource api_meta into a static name-to-ApiMeta map
 * that get reads. init resets the maps, resolves the resource through ResourceLookup and hands the
 * stream to parse. Missing resources and bad XML are logged instead of thrown. parse reads three
 * values from the api-metas root: the active type, the default request method and a debug flag. It
 * then turns each api element into an ApiMeta whose URL is picked by type. Until init runs, the
 * map field is null.
 */
package com.pingan.xProject.api;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ApiMeta {

	private String name;
	private String url;
	private RequestMethod method;

	private ApiMeta(String name, String url, RequestMethod method) {
		this.name = name;
		this.url = url;
		this.method = method;
	}

	/**
	 * Active type: the argument given to init, or the root's type attribute when that argument is
	 * null or empty.
	 */
	private static String apiType;

	/**
	 * Every type attribute seen on a url child across all api elements, refilled on each init.
	 */
	private static Set<String> knownTypes;

	private static Map<String, ApiMeta> apiMetas;

	public static ApiMeta get(String type) {
		return apiMetas.get(type);
	}

	private static boolean debugMode = false;

	/**
	 * Same as passing a null type, so the root element's type attribute decides.
	 */
	public static void init(Context context) {
		init(context, null);
	}

	public static void init(Context context, String type) {
		// Fresh maps on every call, so a second init drops entries from the first; if parsing
		// fails midway, entries stored before the error stay.
		apiMetas = Maps.newHashMap();
		knownTypes = Sets.newHashSet();
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(ResourceLookup.getResourceId(context, ApiMetaResource.api_meta));
			parse(is, type);
		} catch (IOException | Resources.NotFoundException e) {
			// An unknown name makes getIdentifier return 0, and openRawResource then throws
			// NotFoundException, which lands here.
			Logger.warn("File api_meta.xml is not exist.");
		} catch (XmlPullParserException e) {
			Logger.error("init api metas error.", e);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
	}

	static void parse(InputStream is, String type) throws IOException, XmlPullParserException {
		// Fallback method for the whole document when the root has no method attribute.
		String method = RequestMethod.GET.name();
		apiType = type;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser pp = factory.newPullParser();
		pp.setInput(is, Charsets.UTF_8.name());
		int eventType = pp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT: {
				// check xml type and method
				eventType = pp.next();
				if (eventType != XmlPullParser.START_TAG || !"api-metas".equals(pp.getName()))
					throw new XmlPullParserException("api-metas not defind in xml.");
				if (Strings.isNullOrEmpty(type)) {
					apiType = pp.getAttributeValue(null, "type");
				}
				if (Strings.isNullOrEmpty(apiType)) {
					throw new XmlPullParserException("type not defind in api-metas.");
				}
				String tmpMethod = pp.getAttributeValue(null, "method");
				if (Strings.isNullOrEmpty(tmpMethod)) {
					tmpMethod = method;
				}
				method = tmpMethod;
				String debug = pp.getAttributeValue(null, "debug");
				if (!Strings.isNullOrEmpty(debug)) {
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text sets false.
					debugMode = Boolean.valueOf(debug);
				}
				Logger.info("api type is " + apiType + ", default request method is " + method);
				break;
			}
			case XmlPullParser.START_TAG:
				if ("api".equals(pp.getName())) {
					String name = pp.getAttributeValue(null, "name");
					if (Strings.isNullOrEmpty(name)) {
						throw new XmlPullParserException("name is not defined in api.");
					}
					String tmpMethod = pp.getAttributeValue(null, "method");
					if (Strings.isNullOrEmpty(tmpMethod)) {
						tmpMethod = method;
					}
					String url = null;
					String tmpType = pp.getAttributeValue(null, "type");
					if (Strings.isNullOrEmpty(tmpType)) {
						tmpType = apiType;
					}
					eventType = pp.next();
					String url4Type = null;
					// Every start tag inside an api element is read as a url child, whatever its
					// name, and nextText consumes it through its end tag.
					while (eventType != XmlPullParser.END_TAG || !"api".equals(pp.getName())) {
						if (eventType == XmlPullParser.START_TAG) {
							String urlType = pp.getAttributeValue(null, "type");
							if (Strings.isNullOrEmpty(urlType)) {
								throw new XmlPullParserException("type not defined in url.");
							}
							knownTypes.add(urlType);
							// url keeps the last child's text as the fallback when no child
							// matches. Example: children dev=a and prd=b give b for active type
							// prd, and also b for uat as the last one; with no children url stays
							// null.
							url = pp.nextText();
							if (tmpType.equals(urlType)) {
								url4Type = url;
							}
						}
						eventType = pp.next();
					}
					if (url4Type != null) {
						url = url4Type;
					}
					// A method text that is not an exact RequestMethod constant name makes valueOf
					// throw IllegalArgumentException, which init does not catch; a repeated name
					// replaces the earlier entry.
					apiMetas.put(name, new ApiMeta(name, url, RequestMethod.valueOf(tmpMethod)));
				}
				break;
			}
			eventType = pp.next();
		}
	}

	public String getUrl() {
		return url;
	}

}

package com.cysanix.Tmap.util;

import com.cysanix.Tmap.MapUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** HTTP GETs to the map provider and the XML of its replies. */
public class HttpConnect {

	/** A client with 10 s connect and read timeouts; the caller shuts its connection manager down. */
	public static HttpClient createHttpClient() {
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		return client;
	}

	/** GETs the URL with the app key as header appKey; any status but 200 is an IOException. */
	public static InputStream sendRequest(String url) throws IOException {
		HttpClient client = createHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			get.setHeader("appKey", MapUtils.apiKey);
			HttpResponse response = client.execute(get);
			byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new IOException("HTTP " + status);
			}
			return new ByteArrayInputStream(body);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public static Document parseDocument(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	/** Text of the first element named tag under element, or null when there is none. */
	public static String getTagValue(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}

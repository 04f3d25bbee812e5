/*
 * Makes every request built from these params send a multipart body, whatever kinds of params were
 * added. The override copies the inherited string, stream, file and file-list maps into an
 * HttpMultipartEntity. It keeps the repeatable flag and writes string parts in the params' content
 * encoding.
 */
package org.pribeno.stune;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.HttpEntity;

public class HttpRequestParams extends RequestParams{

	@Override
	public HttpEntity getEntity(ResponseHandlerInterface progressHandler)
			throws IOException {
		return createHttpMultipartEntity(progressHandler);
	}
	
	private HttpEntity createHttpMultipartEntity(
			ResponseHandlerInterface progressHandler) throws IOException {
		HttpMultipartEntity entity = new HttpMultipartEntity(progressHandler);
		entity.setIsRepeatable(isRepeatable);

		// Add string params
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			entity.addPartWithCharset(entry.getKey(), entry.getValue(), contentEncoding);
		}

		// Add binary params
		for (Map.Entry<String, StreamWrapper> entry : streamParams.entrySet()) {
			StreamWrapper stream = entry.getValue();
			// Stream entries without an input stream are skipped rather than sent as empty parts.
			if (stream.inputStream != null) {
				entity.addPart(entry.getKey(), stream.name, stream.inputStream, stream.contentType);
			}
		}

		// Add file params
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			FileWrapper fileWrapper = entry.getValue();
			entity.addPart(entry.getKey(), fileWrapper.file, fileWrapper.contentType, fileWrapper.customFileName);
		}

		// Add file array params
		for (Map.Entry<String, List<FileWrapper>> entry : fileArrayParams.entrySet()) {
			// Each file in a list becomes its own part under the same key.
			for (FileWrapper fileWrapper : entry.getValue()) {
				entity.addPart(entry.getKey(), fileWrapper.file, fileWrapper.contentType, fileWrapper.customFileName);
			}
		}

		return entity;
	}
}

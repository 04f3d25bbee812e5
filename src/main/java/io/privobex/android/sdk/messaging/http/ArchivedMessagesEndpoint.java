/*
 * A Retrofit interface with two GET calls relative to the base URL: one fetches an archive's
 * metadata at "{archiveId}/meta", and the other fetches one segment's raw messages at
 * "{archiveId}/{fileId}". ArchiveMeta is the metadata response, listing its segments in files. It
 * converts to an ArchivedMessagesMeta that keeps only the date range and message type.
 */
package io.privobex.android.sdk.messaging.http;

import io.privobex.android.sdk.messaging.message.ArchivedMessagesMeta;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ArchivedMessagesEndpoint {

    @GET("{archiveId}/meta")
    Call<ArchiveMeta> getMeta(@Path("archiveId") String archiveId);

    @GET("{archiveId}/{fileId}")
    Call<MessagingEndpoint.RawMessage[]> getMessages(@Path("archiveId") String archiveId, @Path("fileId") String fileId);

    @KeepClassMembers
    class ArchiveMeta {
        public String platform;
        public String chatroomName;
        public String msgType;
        public long oldestDate;
        public long latestDate;
        public boolean hasMore;
        public ArchiveSegment[] files;

        /**
         * Being transient keeps archiveId out of Java serialization and out of JSON converters
         * that skip transient fields, so it is set after parsing rather than read from the
         * response.
         */
        transient public String archiveId;

        public ArchivedMessagesMeta toArchivedMessagesMeta() {
            // Platform, chatroom name, hasMore and the segment list are not carried into the
            // converted metadata.
            return new ArchivedMessagesMeta(oldestDate, latestDate, msgType);
        }

        @KeepClassMembers
        public static class ArchiveSegment {
            public long start;
            public long end;
            public String id;
            public int len;
        }
    }
}

/*
 * Declares the Retrofit calls that read member content (live videos, videos, playlists, playlist
 * items, categories and viewing history) and the plain field classes the response JSON is mapped
 * into. List calls come in pairs: one has page=1 and fixed filters written into the path, and a
 * paging twin takes a complete URL through @Url so later pages can be fetched from a URL the
 * caller already holds. Detail calls for the same resource differ only in their includes query,
 * which names the nested fields wanted. Each model class carries @KeepClassMembers so shrinking
 * keeps its field names, which must match the JSON keys the converter reads.
 */
package io.privobex.android.sdk.media.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CmsServiceEndPoint {
    @GET("/api/v1/member/lives?page=1&listed=true&available=true")
    Call<LiveVideo[]> getLiveVideoInfo(
            @Query("sort") String sorting,
            @Query("owner_member_id") String ownerMemberId,
            @Query("category_ids") String categoryIds,
            @Query("status") String status,
            @Query("types") String types

    );

    /**
     * Takes the whole request URL, query included, so a next-page link can be used as it is;
     * Retrofit resolves a relative value against the base URL.
     */
    @GET
    Call<LiveVideo[]> getLiveVideoInfoPaging(
            @Url String url
    );


    @GET("/api/v1/member/videos?page=1&listed=true&available=true")
    Call<Video[]> getVideoInfo(
            @Query("sort") String sorting,
            @Query("owner_member_id") String ownerMemberId,
            @Query("category_ids") String categoryIds
    );

    @GET
    Call<Video[]> getVideoInfoPaging(
            @Url String url
    );

    @GET("/api/v1/member/playlists/{id}?includes=ad_tag")
    Call<Playlist> getPlaylist(
            @Path("id") String playlistId
    );

    /**
     * Always asks for the first page of 20 items; further pages go through
     * getPlaylistItemInfoPaging.
     */
    @GET("/api/v1/member/playlists/{id}/playlist_items?page=1&per_page=20")
    Call<PlaylistItem[]> getPlaylistItemInfo(
            @Path("id") String id
    );


    @GET
    Call<PlaylistItem[]> getPlaylistItemInfoPaging(
            @Url String url
    );

    /**
     * The includes list names ad_tag, statistic_summary and text_tracks, the Video fields that
     * getVideoInfo does not request.
     */
    @GET("/api/v1/member/videos/{id}?includes=ad_tag,statistic_summary," +
            "text_tracks")
    Call<Video> getVideoDetail(@Path("id") String id);

    /**
     * Same resource as getLiveVideoDetailInPlayback but with another includes list: this one names
     * videos and chatroom, while the playback call names ad_tag, sync_status_url_anatomy and
     * ccu_statistic_summary.
     */
    @GET("/api/v1/member/lives/{id}?includes=videos,statistic_summary,chatroom")
    Call<LiveVideo> getLiveVideoDetailInBrowsing(@Path("id") String id);

    @GET("/api/v1/member/lives/{id}?includes=ad_tag,sync_status_url_anatomy," +
            "statistic_summary,ccu_statistic_summary")
    Call<LiveVideo> getLiveVideoDetailInPlayback(@Path("id") String id);

    @GET("/api/v1/member/lives/{id}/rtmp_edge_stream")
    Call<RtmpEdgeStream> getLiveVideoRtmpEdgeStream(@Path("id") String liveVideoId);

    @GET("/api/v1/member/categories")
    Call<Object> getCategories();

    @GET
    Call<Object> getCategories(@Url String url);

    @GET("/api/v1/member/playlists/{playlist_id}/playlist_items/{id}")
    Call<PlaylistItem> getPlaylistItemDetail(
            @Path("playlist_id") String playlistId, @Path("id") String id);

    @GET("/api/v1/member/viewing_history")
    Call<ViewingHistory> getViewingHistory();

    @KeepClassMembers
    class Video {
        public AdTag ad_tag;
        public String id;
        public String title;
        public String duration;
        public String synopsis;
        public String stream_url;
        public String poster_url;
        public String created_at;
        public boolean available;
        public String enc_aes_key;
        public String enc_aes_iv;
        public String enc_salt;
        public String collector_url;
        public String account_id;
        public boolean viewing_history_enabled;
        public String projection;
        public Map<String, Object> statistic_summary;
        public TextTrack[] text_tracks;
    }

    @KeepClassMembers
    class LiveVideo extends Video {
        public String type;
        public String status;
        public String cover_url;
        public ChatroomInfo2 chatroom;
        public String rtmp_stream_url;
        public String started_at;
        public String start_time;
        public SyncStatusUrl sync_status_url_anatomy;
        public boolean dvr_enabled;
        /**
         * Requested only by getLiveVideoDetailInBrowsing, whose includes list names videos.
         */
        public Video[] videos;
        public Map<String, Object> ccu_statistic_summary;
    }

    @KeepClassMembers
    class Playlist {
        public String id;
        public String title;
        public String synopsis;
        public AdTag ad_tag;
        public String ad_play_mode;
        public String poster_url;
    }

    @KeepClassMembers
    class RtmpEdgeStream {
        public String[] urls;
    }


    @KeepClassMembers
    class SyncStatusUrl {
        public String host;
        public String path;
        public String query;
    }

    @KeepClassMembers
    class ChatroomInfo2 {
        public String account_id;
        public String name;
    }

    @KeepClassMembers
    class ViewingHistory {
        public String video_id;
        public String member_id;
        /**
         * A plain int, so it stays 0 when the converter leaves it unset.
         */
        public int position;
    }

    @KeepClassMembers
    class AdTag {
        public String name;
        public String url;
    }

    @KeepClassMembers
    class PlaylistItem {
        public String id;
        public String playlist_id;
        public String collector_url;
        public Video video;
        public boolean viewing_history_enabled;
    }

    /**
     * Parcelable so text tracks can travel in a Bundle or Intent; writeToParcel and CREATOR must
     * handle the eight strings in the same order, or each read picks up a neighbouring field's
     * value.
     */
    @KeepClassMembers
    class TextTrack implements Parcelable {
        public String video_id;
        public String id;
        public String url;
        public String language;
        public String label;
        public String mime_type;
        public String created_at;
        public String updated_at;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel paramParcel, int paramInt) {
            paramParcel.writeString(this.video_id);
            paramParcel.writeString(this.id);
            paramParcel.writeString(this.url);
            paramParcel.writeString(this.language);
            paramParcel.writeString(this.label);
            paramParcel.writeString(this.mime_type);
            paramParcel.writeString(this.created_at);
            paramParcel.writeString(this.updated_at);
        }

        /**
         * Android looks this up by the name CREATOR when rebuilding a TextTrack; because Creator
         * is used raw, generic callers see createFromParcel's result as Object.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public CmsServiceEndPoint.TextTrack createFromParcel(Parcel source) {
                CmsServiceEndPoint.TextTrack textTrack = new CmsServiceEndPoint.TextTrack();

                textTrack.video_id = source.readString();
                textTrack.id = source.readString();
                textTrack.url = source.readString();
                textTrack.language = source.readString();
                textTrack.label = source.readString();
                textTrack.mime_type = source.readString();
                textTrack.created_at = source.readString();
                textTrack.updated_at = source.readString();

                return textTrack;
            }

            @Override
            public CmsServiceEndPoint.TextTrack[] newArray(int size) {
                // Used by the platform to allocate arrays when unparceling a list of TextTrack.
                return new CmsServiceEndPoint.TextTrack[size];
            }
        };
    }
}

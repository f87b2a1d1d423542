/*
 * Declares the Retrofit calls to the detail server, whose base URL MyRetrofit takes from the
 * Config held by DI. Each method is a GET whose parameters become URL query pairs, and Retrofit
 * leaves out any @Query whose value is null. Calls come back unexecuted, so the caller chooses
 * synchronous or asynchronous execution. The Gson converter that MyRetrofit installs turns
 * responses into the named entity types.
 */
package tv.melnolia.android.model;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import tv.melnolia.android.model.entity.Detail;
import tv.melnolia.android.model.entity.EpgResponse;
import tv.melnolia.android.model.entity.SearchResponse;
import tv.melnolia.android.model.entity.SimilarResponse;

public interface DetailExchangeService {

    /**
     * Fixed filters travel as named query parameters, while params adds any further pairs as
     * given.
     */
    @GET("search")
    Call<SearchResponse> getSearch(@Query("v") String v,
                                   @Query("epg_id") String id,
                                   @Query("from") String from,
                                   @Query("to") String to,
                                   @Query("q") String query,
                                   @Query("view") String view,
                                   @Query("limit") String limit,
                                   @QueryMap Map<String, String> params);

    /**
     * Same path as getEpgsModified; this variant omits modified_since.
     */
    @GET("export/broadcast")
    Call<EpgResponse> getEpgs(@Query("epg_id") String id,
                              @Query("from") String from,
                              @Query("to") String to,
                              @Query("view") String view);

    /**
     * Adds modified_since to the export/broadcast query, which otherwise matches getEpgs.
     */
    @GET("export/broadcast")
    Call<EpgResponse> getEpgsModified(@Query("epg_id") String id,
                                      @Query("from") String from,
                                      @Query("to") String to,
                                      @Query("modified_since") String modifiedSince,
                                      @Query("view") String view);

    /**
     * Looks up similar broadcasts by broadcast id; getSimilarBroadcastsForProgramId hits the same
     * path keyed by id_program and sends no v.
     */
    @GET("export/similar-broadcasts")
    Call<SimilarResponse> getSimilarBroadcasts(@Query("v") String version,
                                               @Query("id_broadcast") long id_broadcast,
                                               @Query("epg_id") String id,
                                               @Query("from") String from,
                                               @Query("to") String to,
                                               @Query("view") String view,
                                               @QueryMap Map<String, String> params);

    @GET("export/similar-broadcasts")
    Call<SimilarResponse> getSimilarBroadcastsForProgramId(@Query("id_program") long id_program,
                                                           @Query("epg_id") String id,
                                                           @Query("from") String from,
                                                           @Query("to") String to,
                                                           @Query("view") String view,
                                                           @QueryMap Map<String, String> params);

    /**
     * Both program lookups return a Detail, this one keyed by id_broadcast and
     * getDetailByProgramId by id_program.
     */
    @GET("export/program")
    Call<Detail> getDetail(@Query("id_broadcast") long id);

    @GET("export/program")
    Call<Detail> getDetailByProgramId(@Query("id_program") long id_program);



}

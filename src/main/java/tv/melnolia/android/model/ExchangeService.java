/*
 * Declares the Retrofit calls to the main server, whose base URL MyRetrofit takes from
 * Config.getServerUrl(). Apart from getAuthorized, every call sends a token plus a version as
 * query parameters, and most results arrive wrapped in BaseResponse with the payload type as its
 * parameter. Calls are returned unexecuted and decoded with Gson, and deleteRecorded is the only
 * call that sends a JSON body.
 */
package tv.melnolia.android.model;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.melnolia.android.model.entity.AuthModel;
import tv.melnolia.android.model.entity.BaseResponse;
import tv.melnolia.android.model.entity.BaseResponseData;
import tv.melnolia.android.model.entity.ChangesResponseData;
import tv.melnolia.android.model.entity.ChannelsResponse;
import tv.melnolia.android.model.entity.RecordedResponse;
import tv.melnolia.android.model.entity.RecordedToDelete;
import tv.melnolia.android.model.entity.RegisterSession;

public interface ExchangeService {

    /**
     * Login and password travel as form fields in the body of a POST request, so no URL carries
     * the password.
     */
    @FormUrlEncoded
    @POST("get-authorized")
    Call<AuthModel> getAuthorized(@Field("deviceName") String deviceName,
                                  @Field("login") String login,
                                  @Field("password") String password);

    /**
     * Channels and recorded entries come back in their own response types rather than in
     * BaseResponse.
     */
    @GET("get-channel-list")
    Call<ChannelsResponse> getChannels(@Query("token") String token,
                                       @Query("version") String version);

    /**
     * Among the BaseResponse calls only the payload type differs: ChangesResponseData here,
     * BaseResponseData for getBase, Boolean for checkDevice, addRecorded and deleteRecorded, and
     * Integer for actualizeSession.
     */
    @GET("check-changes")
    Call<BaseResponse<ChangesResponseData>> getChanges(@Query("token") String token,
                                                       @Query("version") String version);


    @GET("get-recorded-list")
    Call<RecordedResponse> getRecorded(@Query("token") String token,
                                       @Query("version") String version);

    @GET("get-base-data")
    Call<BaseResponse<BaseResponseData>> getBase(@Query("token") String token,
                                                 @Query("version") String version);

    /**
     * Answers with a Boolean payload and sends nothing but token and version.
     */
    @GET("check-device")
    Call<BaseResponse<Boolean>> checkDevice(@Query("token") String token,
                                            @Query("version") String version);

    @GET("actualize-session")
    Call<BaseResponse<Integer>> actualizeSession(@Query("token") String token,
                                                 @Query("version") String version);

    /**
     * Adds a recording for a channel and a UTC window; ids and times are passed as strings, so the
     * caller does the formatting.
     */
    @GET("add-recorded-program")
    Call<BaseResponse<Boolean>> addRecorded(@Query("token") String token,
                                            @Query("channelId") String channelId,
                                            @Query("fromUtc") String fromUtc,
                                            @Query("toUtc") String toUtc,
                                            @Query("name") String name,
                                            @Query("version") String version);

    /**
     * Takes the same channel and UTC window as addRecorded, plus a type string, and yields a
     * RegisterSession payload.
     */
    @GET("register-session")
    Call<BaseResponse<RegisterSession>> registerSession(@Query("token") String token,
                                                        @Query("channelId") String channelId,
                                                        @Query("fromUtc") String fromUtc,
                                                        @Query("toUtc") String toUtc,
                                                        @Query("type") String type,
                                                        @Query("version") String version);

    /**
     * The entries to delete are sent as the request body, while token and version stay in the
     * query.
     */
    @POST("delete-recorded-program")
    Call<BaseResponse<Boolean>> deleteRecorded(@Query("token") String token,
                                               @Body RecordedToDelete[] recordedToDelete,
                                               @Query("version") String version);
}

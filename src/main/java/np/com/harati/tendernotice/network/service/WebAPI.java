package np.com.harati.tendernotice.network.service;

import app.network.module.ApiMessage;

import okhttp3.ResponseBody;

import java.util.Map;

import np.com.harati.tendernotice.ui.main.notice.NoticeListResponse;
import np.com.harati.tendernotice.ui.homepage.notice.VersionCheckResponse;
import np.com.harati.tendernotice.ui.login.LoginResponse;
import np.com.harati.tendernotice.ui.main.dashboard.DashboardResponse;
import np.com.harati.tendernotice.ui.main.dashboard.SearchResponse;
import np.com.harati.tendernotice.ui.main.password.PasswordUpdateResponse;
import np.com.harati.tendernotice.ui.main.tags.TagListResponse;
import np.com.harati.tendernotice.ui.main.model.ApiResponse;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * This is an interface for retrofit to make call to server
 */
public interface WebAPI {

    /**
     * @param versionName: versionName
     * @param versionCode: version code
     * @param applicationName: Application name
     * @return VersionCheckResponse object
     */
    @FormUrlEncoded
    @POST("verifyInstalledApp")
    Call<VersionCheckResponse> checkAppVersion(
            @Field("installedAppVersionName") String versionName,
            @Field("installedAppVersionCode") int versionCode,
            @Field("applicationName") String applicationName
    );

    /**
     * @param username: user name
     * @param password: password
     * @param userToken: user token
     * @param projectId: project id
     * @return LoginResponse object
     */
    @FormUrlEncoded
    @POST("userLogin")
    Call<LoginResponse> login(
            @Field("username") String username,
            @Field("password") String password,
            @Field("userToken") String userToken,
            @Field("projectId") String projectId
    );

    @FormUrlEncoded
    @POST("userLogin")
    Call<LoginResponse> login(@FieldMap Map<String, String> dataParams);

    /**
     * @param dataParams: Parameters for registration
     * @return raw response body
     */
    @FormUrlEncoded
    @POST("registerUser")
    Call<ResponseBody> registerUser(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * @return NoticeListResponse object
     */
    @POST("homePageNoticeList")
    Call<NoticeListResponse> getHomeNoticeList();

    /**
     * @param dataParams: Parameters for filtering notices
     * @return SearchResponse: return notice list
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<SearchResponse> getFilterNoticeFromAdvanceSearch(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * @param parentTask
     * @param childTask
     * @param userCode
     * @param authenticationCode
     * @param displayStart
     * @return DashboardResponse
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<DashboardResponse> getDashboardNoticeList(
            @Field("parentTask") String parentTask,
            @Field("childTask") String childTask,
            @Field("userCode") String userCode,
            @Field("authenticationCode") String authenticationCode,
            @Field("displayStart") String displayStart
    );

    /**
     * @return TagListResponse
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<TagListResponse> getUserTagList(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * @param dataParams: Parameters for filtering notices
     * @return NoticeListResponse: return notice list response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<NoticeListResponse> getNoticeListByTag(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * @param dataParams: Parameters for changing password.
     * @return PasswordUpdateResponse: Response of change password
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<PasswordUpdateResponse> changePassword(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * @param parentTask: Parent Task
     * @param childTask: child task
     * @param noticeId: notice id
     * @param userCode: user code
     * @param authenticationCode: authentication code
     * @return NoticeDetailResponse
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<NoticeDetailResponse> getNoticeDetail(
            @Field("parentTask") String parentTask,
            @Field("childTask") String childTask,
            @Field("noticeId") String noticeId,
            @Field("userCode") String userCode,
            @Field("authenticationCode") String authenticationCode
    );

    /**
     * @param parentTask: Parent Task
     * @param childTask: child task
     * @param receiverEmail: receiver email
     * @param noticeId: notice id
     * @param userCode: user code
     * @param authenticationCode: authentication code
     * @return ApiMessage
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> shareByEmail(
            @Field("parentTask") String parentTask,
            @Field("childTask") String childTask,
            @Field("receiverEmail") String receiverEmail,
            @Field("noticeId") String noticeId,
            @Field("userCode") String userCode,
            @Field("authenticationCode") String authenticationCode
    );

    /**
     * @param dataParams: It is for sending email list for share noticeList
     * @return ApiMessage: Response of ShareNotice
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> shareNoticeList(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * @param dataParams: Parameters for the user profile request
     * @return raw response body
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ResponseBody> getUserProfileContent(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * It is used to check email verification.
     *
     * @param dataParams: Parameters for the verification check
     * @return ApiResponse: Return verification response
     */
    @FormUrlEncoded
    @POST("checkEmailVerification")
    Call<ApiResponse> checkEmailVerification(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * It is used to send a verification code by email.
     *
     * @param dataParams: Parameters for the verification email
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("sendVerificationCodeEmail")
    Call<ApiMessage> sendEmailVerifications(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * It is used to edit the user's tags.
     *
     * @param dataParams: Parameters for the tags
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> editTags(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * It is used to update user profile details
     *
     * @param userProfileParams: Parameters for Profile
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> updateUserProfile(
            @FieldMap Map<String, String> userProfileParams
    );

    /**
     * It is used to upload user image
     *
     * @param userImageParams: Parameters for Profile
     * @return raw response body
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ResponseBody> imageUpload(
            @FieldMap Map<String, String> userImageParams
    );

    /**
     * With this method, bid documents can be uploaded
     *
     * @param dataParams: Parameters for the documents
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> uploadBidDocuments(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, other bidder list can be fetched
     *
     * @param dataParams: Parameters for the bidder list
     * @return raw response body
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ResponseBody> getOtherBidders(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, bid info can be fetched
     *
     * @param dataParams: Parameters for the bid info
     * @return raw response body
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ResponseBody> getBidInfoContent(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, bidder information can be updated
     *
     * @param dataParams: Parameters for bidder
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> updateBidderInformation(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, notice filter options can be updated
     *
     * @param dataParams: Notice filter settings changed
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> updateNoticeFilterOption(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, profile email settings can be updated
     *
     * @param dataParams: Email settings changed
     * @return raw response body
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ResponseBody> updateProfileEmailSettings(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, the task of a notice can be updated
     *
     * @param dataParams: Notice task parameters
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> updateNoticeDetailsTask(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, the note of a notice can be updated
     *
     * @param parentTask: Parent Task
     * @param childTask: child task
     * @param updateField: updateField
     * @param noticeId: notice id
     * @param userCode: user code
     * @param authenticationCode: authenticationCode
     * @param notes: notes
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> updateNoticeDetailsNote(
            @Field("parentTask") String parentTask,
            @Field("childTask") String childTask,
            @Field("updateField") String updateField,
            @Field("noticeId") String noticeId,
            @Field("userCode") String userCode,
            @Field("authenticationCode") String authenticationCode,
            @Field("notes") String notes
    );

    /**
     * With this method, bid info can be updated
     *
     * @param dataParams: Bid info parameters
     * @return ApiMessage: Return message response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ApiMessage> updateBidInfo(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, notices with notes can be fetched
     *
     * @param dataParams: Notice list parameters
     * @return NoticeListResponse: return notice list response
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<NoticeListResponse> getNoticeWithNotes(
            @FieldMap Map<String, String> dataParams
    );

    /**
     * With this method, payment history can be fetched
     *
     * @param dataParams: Payment history parameters
     * @return raw response body
     */
    @FormUrlEncoded
    @POST("authenticateUser")
    Call<ResponseBody> getPaymentHistory(
            @FieldMap Map<String, String> dataParams
    );
}

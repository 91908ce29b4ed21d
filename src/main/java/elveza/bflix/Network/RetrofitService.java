/*
 * Declares the client's server API as a Retrofit interface, one abstract method per endpoint. Each
 * method returns an unexecuted Call<String>, so nothing is sent until the caller runs execute or
 * enqueue, and the reply arrives as raw text for the caller to parse. Most calls are form-encoded
 * POSTs whose @Field values go into the body in parameter order. Most also carry a field "s" and a
 * field "a" named md5; RetrofitWorker fills "a" with the MD5 of CommonUserData.sCcode followed by
 * the other sent values in declared order.
 */
package elveza.bflix.Network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitService
{
    // 시즌 컨텐츠 목록 조회
    @FormUrlEncoded
    @POST("v3/contents/seasonContentsList")
    Call<String> seasonContentsList(@Field("s") String s,
                                    @Field("contents_no") String contents_no,
                                    @Field("season_no") String season_no,
                                    @Field("a") String md5);

    // 공지
    @FormUrlEncoded
    @POST("v3/setting/noticeInfo")
    Call<String> noticeInfo (@Field("no") String no);

    // 광고 인포
    @FormUrlEncoded
    @POST("v3/adver/video")
    Call<String> video (@Field("s") String s,
                        @Field("movie_no") String movie_no,
                        @Field("a") String md5);




    // 광고 티켓
    @FormUrlEncoded
    @POST("v3/movie/adverTicket")
    Call<String> adverTicket (@Field("s") String s,
                              @Field("a") String md5);


    // 광고 티켓 체크
    @FormUrlEncoded
    @POST("v3/movie/adverTicketCheck")
    Call<String> adverTicketCheck (@Field("s") String s,
                                   @Field("ticket") String ticket,
                                   @Field("a") String md5);



  // 광고 인포
  @FormUrlEncoded
  @POST("v3/movie/adverInfo")
  Call<String> adverInfo (@Field("s") String s,
                          @Field("movie_no") String movie_no,
                          @Field("pno") String pno,
                          @Field("a") String md5);

    // 광고 통계
    @FormUrlEncoded
    @POST("v3/adver/stats")
    Call<String> stats (@Field("s") String s,
                        @Field("adver_no") String adver_no,
                        @Field("stats_type") String stats_type,
                        @Field("a") String md5);

    // 버전 체크
    @FormUrlEncoded
    @POST("v3/setting/versionInfo")
    Call<String> versionInfo (@Field("mode") String mode,
                              @Field("version") String version);

    // 게스트 로그인
    @FormUrlEncoded
    @POST("v3/login/guestLogin")
    Call<String> guestLogin (@Field("device_type") String device_type,
                             @Field("device_id") String device_id,
                             @Field("device_token") String device_token,
                             @Field("a") String md5);

    // Snack 이메일 로그인
    @FormUrlEncoded
    @POST("v3/login/serviceLogin")
    Call<String> serviceLogin (@Field("user_id") String user_id,
                               @Field("user_pw") String user_pw,
                               @Field("account_type") String account_type,
                               @Field("device_type") String device_type,
                               @Field("device_id") String device_id,
                               @Field("device_token") String device_token,
                               @Field("code") String code,
                               @Field("a") String md5);

    // Snack 회원가입
    @FormUrlEncoded
    @POST("v3/user/userInsert")
    Call<String> userInsert (@Field("user_id") String user_id,
                            @Field("user_pw") String user_pw,
                            @Field("email") String email,
                            @Field("nickname") String nickname,
                            @Field("profile_img") String profile_img,
                            @Field("mobile") String mobile,
                            @Field("account_type") String account_type,
                            @Field("device_type") String device_type,
                            @Field("device_id") String device_id,
                            @Field("device_token") String device_token,
                            @Field("invite_code") String invite_code,
                            @Field("pno") String pno,
                            @Field("code") String code,
                            @Field("lno") String lno,
                            @Field("postback_id") String postback_id,
                            @Field("a") String md5);




    // 로그아웃
    @FormUrlEncoded
    @POST("v3/login/serviceLogout")
    Call<String> serviceLogout (@Field("s") String s,
                                @Field("a") String md5);

    // 임시 비밀번호
    @FormUrlEncoded
    @POST("v3/user/tempPassword")
    Call<String> tempPassword (@Field("email") String email,
                               @Field("a") String md5);

    // SNS 토큰 생성
    @FormUrlEncoded
    @POST("v3/cert/snsTokenCreate")
    Call<String> snsTokenCreate (@Field("device_type") String device_type,
                                 @Field("account_type") String account_type,
                                 @Field("code") String code,
                                 @Field("a") String md5);

    // SNS 토큰 검사
    @FormUrlEncoded
    @POST("v3/cert/snsTokenValidate")
    Call<String> snsTokenValidate (@Field("device_type") String device_type,
                                   @Field("account_type") String account_type,
                                   @Field("token") String token,
                                   @Field("a") String md5);

    // SNS 토큰 만료 송신
    @FormUrlEncoded
    @POST("v3/cert/snsTokenRevoke")
    Call<String> snsTokenRevoke (@Field("s") String s,
                                 @Field("device_type") String device_type,
                                 @Field("account_type") String account_type,
                                 @Field("token") String token,
                                 @Field("a") String md5);

    // 유저 정보
    @FormUrlEncoded
    @POST("v3/user/userInfo")
    Call<String> userInfo (@Field("s") String s,
                           @Field("a") String md5);


    // 유저 설명 정보
    @FormUrlEncoded
    @POST("v3/user/userDescInfo")
    Call<String> userDescInfo (@Field("s") String s,
                               @Field("a") String md5);

    // 유저 업데이트
    @FormUrlEncoded
    @POST("v3/user/userUpdate")
    Call<String> userUpdate (@Field("s") String s,
                             @Field("email") String email,
                             @Field("nickname") String nickname,
                             @Field("user_pw") String user_pw,
                             @Field("new_user_pw") String new_user_pw,
                             @Field("mobile") String mobile,
                             @Field("a") String md5);

    // 유저 태그 업데이트
    @FormUrlEncoded
    @POST("v3/user/userTagUpdate")
    Call<String> userTagUpdate (@Field("s") String s,
                                @Field("tag_no") String tag_no,
                                @Field("a") String md5);

    // 유저 삭제
    @FormUrlEncoded
    @POST("v3/user/userDelete")
    Call<String> userDelete (@Field("s") String s,
                             @Field("account_type") String account_type,
                             @Field("user_pw") String user_pw,
                             @Field("code") String code,
                             @Field("a") String md5);

    // 유저 아이템 정보
    @FormUrlEncoded
    @POST("v3/user/userItemInfo")
    Call<String> userItemInfo (@Field("s") String s,
                               @Field("a") String md5);

    // 현금 사용내역
    @FormUrlEncoded
    @POST("v3/user/cashUsedList")
    Call<String> cashUsedList (@Field("s") String s,
                               @Field("log_type") String log_type,
                               @Field("next_key") String next_key,
                               @Field("limit") String limit,
                               @Field("a") String md5);

    // Tag 리스트 요청
    @FormUrlEncoded
    @POST("v3/contents/tagList")
    Call<String> tagList (@Field("s") String s,
                          @Field("a") String md5);

    // 성인 태그 그룹 리스트 요청
    @FormUrlEncoded
    @POST("v3/contents/adultTagGroupList")
    Call<String> adultTagGroupList (@Field("s") String s,
                                    @Field("a") String md5);

    // 성인 태그 리스트 요청
    @FormUrlEncoded
    @POST("v3/contents/adultTagList")
    Call<String> adultTagList (@Field("s") String s,
                               @Field("tag_group_no") String tag_group_no,
                               @Field("a") String md5);

    // 계정 인증 요청
    @FormUrlEncoded
    @POST("cert/adultCheck")
    Call<String> adultCheck (@Field("s") String s,
                                @Field("type") String type,
                                @Field("a") String md5);




    // 재생 구매 요청
    @FormUrlEncoded
    @POST("v3/movie/playCashUse")
    Call<String> playCashUse (@Field("s") String s,
                              @Field("movie_no") String movie_no,
                              @Field("a") String md5);

    // 상품 리스트
    @FormUrlEncoded
    @POST("v3/item/itemList")
    Call<String> itemList (@Field("device_type") String device_type,
                           @Field("item_type") String item_type);

    // 단체 상품 리스트
    @FormUrlEncoded
    @POST("v3/item/groupItemList")
    Call<String> groupItemList (@Field("s") String s,
                                @Field("device_type") String device_type,
                                @Field("item_group") String item_group,
                                @Field("item_type") String item_type,
                                @Field("a") String md5);

    // 단체 상품 리스트 2
    @FormUrlEncoded
    @POST("v3/item/groupItemList2")
    Call<String> groupItemList2 (@Field("s") String s,
                                @Field("device_type") String device_type,
                                @Field("item_group") String item_group,
                                @Field("item_type") String item_type,
                                @Field("a") String md5);


    // 할인 상품 리스트
    @FormUrlEncoded
    @POST("v3/item/discountItemList")
    Call<String> discountItemList (@Field("s") String s,
                                   @Field("device_type") String device_type,
                                   @Field("item_type") String item_type,
                                   @Field("a") String md5);

    // 티켓 요청
    @FormUrlEncoded
    @POST("v3/login/ticketRequest")
    Call<String> ticketRequest (@Field("s") String s,
                                @Field("ticket_url") String ticket_url,
                                @Field("device_type") String device_type,
                                @Field("device_id") String device_id,
                                @Field("a") String md5);

    // 사용자 상품 등록
    @FormUrlEncoded
    @POST("v3/item/userItemInsert")
    Call<String> userItemInsert (@Field("s") String s,
                                 @Field("item_id") String item_id,
                                 @Field("item_type") String item_type,
                                 @Field("pay_type") String pay_type,
                                 @Field("free_type") String free_type,
                                 @Field("receipt") String receipt,
                                 @Field("org_json") String org_json,
                                 @Field("a") String md5,
                                 @Field("discount") String discount);

    // 사용자 상품 취소 및 구매중단
    @FormUrlEncoded
    @POST("v3/item/userItemCancel")
    Call<String> userItemCancel (@Field("s") String s,
                                 @Field("status") String status,
                                 @Field("item_no") String item_no,
                                 @Field("a") String md5);

    //맞춤 추천 액션 체크
    @FormUrlEncoded
    @POST("v3/contents/recommendDetailUpdate")
    Call<String> recommendDetailUpdate (@Field("s") String s,
                                        @Field("device_type") String device_type,
                                        @Field("ctr_type") String ctr_type,
                                        @Field("api_type") String api_type,
                                        @Field("a") String md5);



    // 스크랩 목록
    @FormUrlEncoded
    @POST("v3/contents/scrapList")
    Call<String> scrapList (@Field("s") String s,
                            @Field("next_key") String next_key,
                            @Field("limit") String limit,
                            @Field("order") String order,
                            @Field("a") String md5);

    // 장면 스크랩목록
    @FormUrlEncoded
    @POST("v3/contents/sceneScrapList")
    Call<String> sceneScrapList (@Field("s") String s,
                                 @Field("next_key") String next_key,
                                 @Field("limit") String limit,
                                 @Field("order") String order,
                                 @Field("a") String md5);

    // 장면 스크랩 삭제
    @FormUrlEncoded
    @POST("v3/contents/sceneScrapDelete")
    Call<String> sceneScrapDelete (@Field("s") String s,
                                   @Field("scene_no") String scene_no,
                                   @Field("a") String md5);

    // 장면 스크랩
    @FormUrlEncoded
    @POST("v3/contents/sceneScrap")
    Call<String> sceneScrap (@Field("s") String s,
                             @Field("scene_no") String scene_no,
                             @Field("a") String md5);

    // 태그별 컨텐츠 목록
    @FormUrlEncoded
    @POST("v3/contents/tagContentsList")
    Call<String> tagContentsList (@Field("s") String s,
                                  @Field("service_type") String service_type,
                                  @Field("tag_no") String tag_no,
                                  @Field("next_key") String next_key,
                                  @Field("limit") String limit,
                                  @Field("order") String order,
                                  @Field("filter") String filter,
                                  @Field("a") String md5);

    // 액터 연출 장면
    @FormUrlEncoded
    @POST("v3/contents/actorScene")
    Call<String> actorScene (@Field("s") String s,
                             @Field("movie_no") String movie_no,
                             @Field("p_id") String p_id,
                             @Field("next_key") String next_key,
                             @Field("limit") String limit,
                             @Field("a") String md5);



    // 상품 장면
    @FormUrlEncoded
    @POST("v3/contents/productScene")
    Call<String> productScene (@Field("s") String s,
                               @Field("movie_no") String movie_no,
                               @Field("product_no") String product_no,
                               @Field("a") String md5);

    // 장편 다시보기
    @FormUrlEncoded
    @POST("v3/contents/playMovieList")
    Call<String> playMovie (@Field("s") String s,
                            @Field("next_key") String next_key,
                            @Field("limit") String limit,
                            @Field("order") String order,
                            @Field("a") String md5);

    // 재생 사전 체크
    @FormUrlEncoded
    @POST("v3/movie/playPreCheck")
    Call<String> playPreCheck (@Field("s") String s,
                               @Field("movie_no") String movie_no,
                               @Field("a") String md5);

    // 장편 다시보기 삭제
    @FormUrlEncoded
    @POST("v3/contents/playMovieDelete")
    Call<String> playMovieDelete (@Field("s") String s,
                                  @Field("movie_no") String movie_no,
                                  @Field("a") String md5);

    // 장면 다시보기 시청 체크
    @FormUrlEncoded
    @POST("v3/movie/sceneCheck")
    Call<String> sceneCheck (@Field("s") String s,
                             @Field("scene_no") String scene_no,
                             @Field("p_id") String p_id,
                             @Field("quality_no") String quality_no,
                             @Field("scrap_next") String scrap_next,
                             @Field("scrap_order") String scrap_order,
                             @Field("a") String md5);

    // 장면 다시보기 시청 해제
    @FormUrlEncoded
    @POST("v3/movie/scenePlayStop")
    Call<String> scenePlayStop (@Field("s") String s,
                                @Field("scene_no") String scene_no,
                                @Field("play_time") String play_time,
                                @Field("a") String md5);

    // 컨텐츠 정보
    @FormUrlEncoded
    @POST("v3/contents/contentsInfo")
    Call<String> contentsInfo(@Field("s") String s,
                              @Field("c") String c,
                              @Field("movie_no") String movie_no,
                              @Field("service_type") String service_type,
                              @Field("ctr_type") String ctr_type,
                              @Field("rec_no") String rec_no,
                              @Field("a") String md5);

    // Playcheck
    @FormUrlEncoded
    @POST("v3/movie/playCheck")
    Call<String> playCheck(@Field("s") String s,
                           @Field("movie_no") String movie_no,
                           @Field("quality_no") String quality_no,
                           @Field("service_type") String service_type,
                           @Field("limit") String limit,
                           @Field("a") String md5);

    // 영화 장편 재생 정지
    @FormUrlEncoded
    @POST("v3/movie/playStop")
    Call<String> playStop(@Field("s") String s,
                          @Field("c") String c,
                          @Field("contents_no") String contents_no,
                          @Field("movie_no") String movie_no,
                          @Field("stop_time") String stop_time,
                          @Field("play_time") String play_time,
                          @Field("pno") String pno,
                          @Field("duration") String duration,
                          @Field("rec_no") String rec_no,
                          @Field("a") String md5);

    // 영화 트래킹 정보
    @FormUrlEncoded
    @POST("v3/movie/trackingInfo")
    Call<String> trackingInfo (@Field("s") String s,
                               @Field("movie_no") String movie_no,
                               @Field("a") String md5);

    // 영화 장면 요청
    @FormUrlEncoded
    @POST("v3/contents/movieScene")
    Call<String> movieScene(@Field("s") String s,
                            @Field("movie_no") String movie_no,
                            @Field("a") String md5);

    // 영화 점수 주기
    @FormUrlEncoded
    @POST("v3/contents/score")
    Call<String> score(@Field("s") String s,
                       @Field("c") String c,
                       @Field("contents_no") String contents_no,
                       @Field("movie_no") String movie_no,
                       @Field("score") String score,
                       @Field("rec_no") String rec_no,
                       @Field("a") String md5);

    // 영화 스크랩
    @FormUrlEncoded
    @POST("v3/contents/scrap")
    Call<String> scrap(@Field("s") String s,
                       @Field("c") String c,
                       @Field("contents_no") String contents_no,
                       @Field("movie_no") String movie_no,
                       @Field("rec_no") String rec_no,
                       @Field("a") String md5);

    // 영화 스크랩 삭제
    @FormUrlEncoded
    @POST("v3/contents/scrapDelete")
    Call<String> scrapDelete(@Field("s") String s,
                             @Field("movie_no") String movie_no,
                             @Field("a") String md5);

    // 영화 크롭 체크
    @FormUrlEncoded
    @POST("v3/movie/movieCropCheck")
    Call<String> movieCropCheck(@Field("s") String s,
                                @Field("crop_no") String crop_no,
                                @Field("quality_no") String quality_no,
                                @Field("crop_next") String crop_next,
                                @Field("a") String md5);

    // 영화 크롭 하위 목록 요청
    @FormUrlEncoded
    @POST("v3/contents/movieCropSubList")
    Call<String> movieCropSubList(@Field("s") String s,
                                  @Field("movie_no") String movie_no,
                                  @Field("crop_no") String crop_no,
                                  @Field("next_key") String next_key,
                                  @Field("limit") String limit,
                                  @Field("a") String md5);


    // 영화 크롭 목록 요청
    @FormUrlEncoded
    @POST("v3/contents/movieCropList")
    Call<String> movieCropList(@Field("s") String s,
                               @Field("next_key") String next_key,
                               @Field("limit") String limit,
                               @Field("a") String md5);

    // 영화 크롭 삭제
    @FormUrlEncoded
    @POST("v3/contents/movieCropDelete")
    Call<String> movieCropDelete(@Field("s") String s,
                                 @Field("crop_no") String crop_no,
                                 @Field("a") String md5);

    // 영화 크롭
    @FormUrlEncoded
    @POST("v3/contents/movieCrop")
    Call<String> movieCrop(@Field("s") String s,
                           @Field("contents_no") String contents_no,
                           @Field("movie_no") String movie_no,
                           @Field("start_tm") String start_tm,
                           @Field("end_tm") String end_tm,
                           @Field("a") String md5);

    // 메인 탭
    @FormUrlEncoded
    @POST("v3/contents/main")
    Call<String> main (@Field("s") String s,
                       @Field("service_type") String service_type,
                       @Field("filter") String filter,
                       @Field("category_filter") String category_filter,
                       @Field("a") String md5);

    // 카테고리 탭
    @FormUrlEncoded
    @POST("v3/contents/menu")
    Call<String> menu (@Field("s") String s,
                       @Field("filter") String filter,
                       @Field("a") String md5);

    // 메인 카테고리 탭 컨텐츠 리스트 요청
    @FormUrlEncoded
    @POST("v3/contents/contentsList")
    Call<String> contentsList (@Field("s") String s,
                               @Field("service_type") String service_type,
                               @Field("category_no") String category_no,
                               @Field("sub_category_no") String sub_category_no,
                               @Field("next_key") String next_key,
                               @Field("limit") String limit,
                               @Field("order") String order,
                               @Field("filter") String filter,
                               @Field("recommend") String recommend,
                               @Field("page_type") String page_type,
                               @Field("a") String md5);

    // 검색어 리스트 요청
    @GET("v3/contents/searchWord")
    Call<String> searchWord ();

    // 검색 결과
    @FormUrlEncoded
    @POST("v3/contents/search")
    Call<String> search (@Field("s") String s,
                         @Field("search_text") String search_text,
                         @Field("next_key") String next_key,
                         @Field("limit") String limit,
                         @Field("filter") String filter,
                         @Field("a") String md5);

    // 검색 결과
    @FormUrlEncoded
    @POST("v3/contents/contentsSearchList")
    Call<String> contentsSearchList (@Field("s") String s,
                                     @Field("search_text") String search_text,
                                     @Field("next_key") String next_key,
                                     @Field("limit") String limit,
                                     @Field("service_type") String service_type,
                                     @Field("filter") String filter,
                                     @Field("a") String md5);

    // FAQ ALL 카테고리
    @POST("v3/help/faqCategory")
    Call<String> faqCategory (@Query("nonParams") String nonParams);

    // 결제 로그
    @FormUrlEncoded
    @POST("v3/item/paymentLog")
    Call<String> paymentLog (@Field("s") String s,
                             @Field("c") String c,
                             @Field("movie_no") String movie_no,
                             @Field("rec_no") String recNo,
                             @Field("a") String md5);

    // 앱 설치 확인
    @FormUrlEncoded
    @POST("v3/setting/appInstallCheck")
    Call<String> appInstallCheck (@Field("device_type") String device_type,
                                  @Field("pno") String pno,
                                  @Field("lno") String lno,
                                  @Field("postback_id") String postback_id);

    // 사용자 상품 변경
    @FormUrlEncoded
    @POST("item/userItemChange")
    Call<String> userItemChange (@Field("s") String s,
                                 @Field("item_id") String item_id,
                                 @Field("pay_type") String pay_type,
                                 @Field("receipt") String receipt,
                                 @Field("org_json") String org_json,
                                 @Field("a") String md5);

    // 휴면 취소
    @FormUrlEncoded
    @POST("v3/login/cancelDormant")
    Call<String> cancelDormant(@Field("user_id") String user_id,
                               @Field("user_pw") String user_pw,
                               @Field("account_type") String account_type,
                               @Field("device_type") String device_type,
                               @Field("device_id") String device_id,
                               @Field("device_token") String device_token,
                               @Field("a") String md5);
}

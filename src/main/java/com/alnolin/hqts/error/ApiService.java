/*
 * Retrofit interface for the server. Every endpoint is a GET whose query string comes from the
 * map, and every call returns an Observable, so nothing is sent until it is subscribed. Parameter
 * names exist only in the maps that callers build, so a misspelled key fails on the server, not at
 * compile time. The map must hold no null keys or values, which Retrofit rejects. Most responses
 * are wrapped in BaseModel, with the payload type in data. getEvaluate and downloadVideo instead
 * take a full address through @Url, which replaces the base URL. @Streaming leaves the video body
 * unbuffered, so whoever subscribes must read and close it.
 */
package com.alnolin.hqts.error;

import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.model.ActivityModel;
import com.alnolin.hqts.model.AlipayPreInfoModel;
import com.alnolin.hqts.model.AppVersionInfoModel;
import com.alnolin.hqts.model.CouponsNewTagModel;
import com.alnolin.hqts.model.EvaluateResponse;
import com.alnolin.hqts.model.FindOrderResultModel;
import com.alnolin.hqts.model.GoodsCollectionModel;
import com.alnolin.hqts.model.GoodsCouponsModel;
import com.alnolin.hqts.model.GoodsImagesModel;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.GoodsShareInfoModel;
import com.alnolin.hqts.model.GradeRateModel;
import com.alnolin.hqts.model.HomeBannerModel;
import com.alnolin.hqts.model.LoginModel;
import com.alnolin.hqts.model.PageModel;
import com.alnolin.hqts.model.SearchTypeModel;
import com.alnolin.hqts.model.ShopMallModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 服务器接口：路径为 api/ 加方法名，参数都作为查询参数
 */
public interface ApiService {

    // ---------------- 用户 / 登录 ----------------

    @GET("api/loginByPassword")
    Observable<BaseModel<LoginModel>> loginByPassword(@QueryMap Map<String, String> map);

    /**
     * 微信登录
     */
    @GET("api/loginByWeChat")
    Observable<BaseModel<LoginModel>> loginByWeChat(@QueryMap Map<String, String> map);

    /**
     * Returns a LoginModel, the same payload as the login calls.
     */
    @GET("api/checkInviteCode")
    Observable<BaseModel<LoginModel>> checkInviteCode(@QueryMap Map<String, String> map);

    /**
     * 绑定账号到微信
     */
    @GET("api/bindAccount")
    Observable<BaseModel<LoginModel>> bindAccount(@QueryMap Map<String, String> map);

    /**
     * Also returns a LoginModel, so a new account comes back in the login shape.
     */
    @GET("api/registerAccount")
    Observable<BaseModel<LoginModel>> registerAccount(@QueryMap Map<String, String> map);

    /**
     * data is a plain String rather than a model.
     */
    @GET("api/requestPhoneCode")
    Observable<BaseModel<String>> requestPhoneCode(@QueryMap Map<String, String> map);

    /**
     * 用短信验证码重设密码
     */
    @GET("api/resetPasswordByCode")
    Observable<BaseModel<String>> resetPasswordByCode(@QueryMap Map<String, String> map);

    /**
     * 绑定微信
     */
    @GET("api/bindWeChatToAccount")
    Observable<BaseModel<String>> bindWeChatToAccount(@QueryMap Map<String, String> map);

    /**
     * 未读消息数
     */
    @GET("api/getMessageCount")
    Observable<BaseModel<Integer>> getMessageCount(@QueryMap Map<String, String> map);

    /**
     * 刷新用户资料
     */
    @GET("api/getUserInfo")
    Observable<BaseModel<LoginModel>> getUserInfo(@QueryMap Map<String, String> map);

    /**
     * Unlike bindWeChatToAccount, data is parsed as Object, so Gson yields maps, lists, strings or
     * doubles.
     */
    @GET("api/bindWeChat")
    Observable<BaseModel<Object>> bindWeChat(@QueryMap Map<String, String> map);

    // ---------------- 首页 ----------------

    @GET("api/couponsTag")
    Observable<BaseModel<CouponsNewTagModel>> couponsTag(@QueryMap Map<String, String> map);

    /**
     * gradeRate and getGradeRate below use different paths, but both parse into GradeRateModel.
     */
    @GET("api/gradeRate")
    Observable<BaseModel<GradeRateModel>> gradeRate(@QueryMap Map<String, String> map);

    @GET("api/getGradeRate")
    Observable<BaseModel<GradeRateModel>> getGradeRate(@QueryMap Map<String, String> map);

    /**
     * data is a list of HomeBannerModel entries rather than a single object.
     */
    @GET("api/getHomeList")
    Observable<BaseModel<List<HomeBannerModel>>> getHomeList(@QueryMap Map<String, String> map);

    /**
     * 限时抢购商品
     */
    @GET("api/getLimitGoods")
    Observable<BaseModel<List<GoodsModel>>> getLimitGoods(@QueryMap Map<String, String> map);

    /**
     * Returns one PageModel, unlike getSummary's plain list of goods.
     */
    @GET("api/getRanking")
    Observable<BaseModel<PageModel>> getRanking(@QueryMap Map<String, String> map);

    /**
     * Returns a plain list of GoodsModel with no page wrapper.
     */
    @GET("api/getSummary")
    Observable<BaseModel<List<GoodsModel>>> getSummary(@QueryMap Map<String, String> map);

    /**
     * 添加收藏
     */
    @GET("api/addFavorite")
    Observable<BaseModel<Object>> addFavorite(@QueryMap Map<String, String> map);

    /**
     * 取消收藏
     */
    @GET("api/removeFavorites")
    Observable<BaseModel<Object>> removeFavorites(@QueryMap Map<String, String> map);

    /**
     * data stays an untyped Object, so the caller reads nested Gson maps.
     */
    @GET("api/getDetail")
    Observable<BaseModel<Object>> getDetail(@QueryMap Map<String, String> map);

    /**
     * 活动商品
     */
    @GET("api/getActivityGoods")
    Observable<BaseModel<ActivityModel>> getActivityGoods(@QueryMap Map<String, String> map);

    /**
     * 版本更新信息
     */
    @GET("api/getMarket")
    Observable<BaseModel<AppVersionInfoModel>> getMarket(@QueryMap Map<String, String> map);

    /**
     * 按 type 取分类、轮播、滚动消息、图标入口
     */
    @GET("api/getArticleList")
    Observable<BaseModel<List<SearchTypeModel>>> getArticleList(@QueryMap Map<String, String> map);

    /**
     * 用户等级和佣金比例
     */
    @GET("api/getFeatured")
    Observable<BaseModel<GradeRateModel>> getFeatured(@QueryMap Map<String, String> map);

    /**
     * 商品图片和推荐语
     */
    @GET("api/getGoodsImages")
    Observable<BaseModel<GoodsImagesModel>> getGoodsImages(@QueryMap Map<String, String> map);

    /**
     * 活动分享海报地址
     */
    @GET("api/getShareFlyer")
    Observable<BaseModel<String>> getShareFlyer(@QueryMap Map<String, String> map);

    // ---------------- 商品 ----------------

    /**
     * 商品详情
     */
    @GET("api/getGoodsDetail")
    Observable<BaseModel<GoodsModel>> getGoodsDetail(@QueryMap Map<String, String> map);

    /**
     * 添加收藏
     */
    @GET("api/addCollect")
    Observable<BaseModel<Object>> addCollect(@QueryMap Map<String, String> map);

    /**
     * 取消收藏
     */
    @GET("api/removeCollect")
    Observable<BaseModel<Object>> removeCollect(@QueryMap Map<String, String> map);

    /**
     * 是否已收藏
     */
    @GET("api/getCollectionStatus")
    Observable<BaseModel<GoodsCollectionModel>> getCollectionStatus(@QueryMap Map<String, String> map);

    /**
     * 商品推广链接
     */
    @GET("api/getGoodsShareInfo")
    Observable<BaseModel<List<GoodsShareInfoModel>>> getGoodsShareInfo(@QueryMap Map<String, String> map);

    /**
     * Returns a list of ShopMallModel, while getGoodsList returns a single ShopMallModel.
     */
    @GET("api/getMallInfo")
    Observable<BaseModel<List<ShopMallModel>>> getMallInfo(@QueryMap Map<String, String> map);

    @GET("api/getGoodsList")
    Observable<BaseModel<ShopMallModel>> getGoodsList(@QueryMap Map<String, String> map);

    /**
     * 商品评价，url 为完整地址
     */
    @GET
    Observable<EvaluateResponse> getEvaluate(@Url String url);

    /**
     * Untyped data, parsed as Object like getDetail.
     */
    @GET("api/getShopGoodsList")
    Observable<BaseModel<Object>> getShopGoodsList(@QueryMap Map<String, String> map);

    // ---------------- 收藏 ----------------

    @GET("api/getCollectionList")
    Observable<BaseModel<List<GoodsModel>>> getCollectionList(@QueryMap Map<String, String> map);

    /**
     * Uses a separate path from removeCollect above; both return untyped data.
     */
    @GET("api/cancelCollect")
    Observable<BaseModel<Object>> cancelCollect(@QueryMap Map<String, String> map);

    /**
     * 商品推广链接
     */
    @GET("api/getShareInfo")
    Observable<BaseModel<List<GoodsShareInfoModel>>> getShareInfo(@QueryMap Map<String, String> map);

    // ---------------- 订单 / 会员 ----------------

    @GET("api/findOrder")
    Observable<BaseModel<FindOrderResultModel>> findOrder(@QueryMap Map<String, String> map);

    /**
     * 订单记录：the logged-in user's orders, newest first, paged by pageNum / pageSize
     */
    @GET("api/getOrderList")
    Observable<BaseModel<List<FindOrderResultModel>>> getOrderList(@QueryMap Map<String, String> map);

    /**
     * 会员基础价格（分）
     */
    @GET("api/vipInfo")
    Observable<BaseModel<Integer>> vipInfo(@QueryMap Map<String, String> map);

    /**
     * Both vipOrder and vipPayResult return an AlipayPreInfoModel.
     */
    @GET("api/vipOrder")
    Observable<BaseModel<AlipayPreInfoModel>> vipOrder(@QueryMap Map<String, String> map);

    /**
     * 续费订单
     */
    @GET("api/vipPayResult")
    Observable<BaseModel<AlipayPreInfoModel>> vipPayResult(@QueryMap Map<String, String> map);

    // ---------------- 搜索 ----------------

    @GET("api/getSearchTypes")
    Observable<BaseModel<List<SearchTypeModel>>> getSearchTypes(@QueryMap Map<String, String> map);

    /**
     * searchGoods and searchAllGoods both return a flat list with no paging data.
     */
    @GET("api/searchGoods")
    Observable<BaseModel<List<GoodsModel>>> searchGoods(@QueryMap Map<String, String> map);

    @GET("api/searchAllGoods")
    Observable<BaseModel<List<GoodsModel>>> searchAllGoods(@QueryMap Map<String, String> map);

    /**
     * Returns a PageModel rather than a flat list.
     */
    @GET("api/searchGoodsByMinId")
    Observable<BaseModel<PageModel>> searchGoodsByMinId(@QueryMap Map<String, String> map);

    // ---------------- 好货 ----------------

    @GET("api/getCouponsList")
    Observable<BaseModel<List<GoodsCouponsModel>>> getCouponsList(@QueryMap Map<String, String> map);

    /**
     * Same payload type as getCouponsList, under a different path.
     */
    @GET("api/getGoodCoupons")
    Observable<BaseModel<List<GoodsCouponsModel>>> getGoodCoupons(@QueryMap Map<String, String> map);

    /**
     * Untyped data, parsed as Object.
     */
    @GET("api/addShareCount")
    Observable<BaseModel<Object>> addShareCount(@QueryMap Map<String, String> map);

    /**
     * 下载视频，url 为完整地址
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadVideo(@Url String url);
}

/*
 * Holds the server locations the app talks to as string constants: one absolute base address in
 * BASE_URL and relative request paths for welcome images, image upload, categories and search,
 * cities and areas, member login and profile, cart, products and comments, addresses, orders,
 * payment, favourites and after-sales. Being interface fields, every constant is implicitly
 * public, static and final, so callers read them as URLConstants.NAME. Each path begins with a
 * slash and BASE_URL ends without one, so plain concatenation gives exactly one separator.
 * PRODUCT_BUY_NOW_URL and BUY_NOW_URL hold the same path, and UPLOAD_IMAGE_URL is the only path
 * outside the /app/ prefix.
 */
package org.zl.jtapp.app;

/**
 * 数据URL
 */
public interface URLConstants {
    /**
     * 引导背景图
     */
    public static final String WELCOME_BG_URL = "/app/welcomeImg";

    /**
     * 图片上传
     */
    public static final String UPLOAD_IMAGE_URL = "/app_img_upload";
    /**
     * 获取一级商品分类
     */
    public static final String APP_CATEGORY = "/app/category/firstCategory";
    /**
     * 获取二级商品分类
     */
    public static final String APP_SUB_CATEGORY = "/app/category/choose";
    /**
     * 根据一级分类查询商品
     */
    public static final String NEW_PRODUCTS = "/app/productSearch/keySearch";
    /**
     * 首页数据
     */
    public static final String APP_INDEX = "/app/index";
    /**
     * 基地视频
     */
    public static final String GET_BASE_VIEW_LIST_URL = "/app/searchVideo";
    /**
     * 快报
     */
    public static final String GET_QUICK_MESSAGE_URL = "/app/searchHqkb";
    /**
     * 基础URL
     */
    public static final String BASE_URL = "https://www.mall.example";
    /**
     * 获取城市简称
     */
    public static final String CITY_SHORT_CUT_URL = "/app/city/getCityShortCut";
    /**
     * 默认获取城市
     */
    public static final String GET_DEFAULT_CITY_URL = "/app/city/getDefaultCity";
    /**
     * 获取热门城市
     */
    public static final String GET_HOT_CITY_URL = "/app/city/getHotCity";
    /**
     * 获取所有城市
     */
    public static final String GET_ALL_CITY_URL = "/app/city/getCity";
    /**
     * 选择城市切换默认城市
     */
    public static final String CHOOSE_CITY_URL = "/app/city/chooseCity";

    /**
     * 查询区域
     */
    public static final String GET_AREA_URL = "/app/area/search";

    /**
     * 登录
     */
    public static final String LOGIN_URL = "/app/member/login";
    /**
     * 注册
     */
    public static final String REGISTER_URL = "/app/member/register";
    /**
     * 获取验证码
     */
    public static final String GET_VERIFY_CODE_URL = "/app/member/regsendvc";
    /**
     * 购物车列表
     */
    public static final String CART_LIST_URL = "/app/cart/toMyCart";
    /**
     * 购物车 修改sku
     */
    public static final String CART_CHANGE_SKU_URL = "/app/cart/update";
    /**
     * 购物车 修改数量
     */
    public static final String CART_NUM_CHANGE_URL = "/app/cart/number";
    /**
     * 商品详情
     */
    public static final String PRODUCT_INFO_URL = "/app/product/detail";
    /**
     * 加入购物车
     */
    public static final String ADD_TO_CART_URL = "/app/cart/add";
    /**
     * 商品加入购物车
     */
    public static final String PRODUCT_BUY_NOW_URL = "/app/cart/buyNow";

    /**
     * 立即购买
     */
    public static final String BUY_NOW_URL = "/app/cart/buyNow";
    /**
     * 选中单个商品
     */
    public static final String CART_CHECK_PRODUCT_URL = "/app/cart/check";
    /**
     * 选中商品
     */
    public static final String CART_CHECK_PRODUCTS_URL = "/app/cart/checkAll";
    /**
     * 删除购物车商品
     */
    public static final String CART_DEL_PRODUCT_URL = "/app/cart/delete";
    /**
     * 删除购物车的多个商品
     */
    public static final String CART_DEL_PRODUCTS_URL = "/app/cart/batchRemove";
    /**
     * 查看商品评论
     */
    public static final String GET_PRODUCT_COMMENTS_URL = "/app/comment/searchAll";

    /**
     * Path under the same /app/product/ prefix as PRODUCT_INFO_URL, and the only constant here
     * without its own doc comment; like the others it is a relative path with no host part, so it
     * reaches the server only when combined with a base address such as BASE_URL.
     */
    public static final String PRODUCT_RECOMMEND_URL = "/app/product/searchSellerRecommend";
    /**
     * 忘记密码发送验证码
     */
    public static final String FIND_PSW_URL = "/app/member/forgetPwdsendvc";
    /**
     * 忘记密码
     */
    public static final String FORGET_PASS_URL = "/app/member/forgetPwd";
    /**
     * 获取个人信息
     */
    public static final String PERSONAL_INFO_URL = "/app/memberInfo/find";
    /**
     * 修改个人信息
     */
    public static final String MODIFY_NICK = "/app/memberInfo/updateName";
    /**
     * 修改用户名
     */
    public static final String MODIFY_USERNAME = "/app/memberInfo/updateUserName";
    /**
     * 修改头像
     */
    public static final String MODIFY_HEAD_IMG = "/app/memberInfo/updateHeadimg";
    /**
     * 添加新地址
     */
    public static final String ADD_OR_UPDATE_ADDRESS_URL = "/app/address/saveOrUpdate";
    /**
     * 获取地址列表
     */
    public static final String ADDRESS_LIST_URL = "/app/address/search";
    /**
     * 修改地址
     */
    public static final String ADDRESS_INFO_URL = "/app/address/find";
    /**
     * 删除地址
     */
    public static final String DEL_ADDRESS_URL = "/app/address/delete";
    /**
     * 购物车 去支付
     */
    public static final String CART_TO_PAY_URL = "/app/cart/toPay";
    /**
     * 新提交订单
     */
    public static final String SUBMIT_ORDER_URL = "/app/order/createOrder";
    /**
     * 支付方式列表
     */
    public static final String PAY_MODE_URL = "/app/pay/config";
    /**
     * 收藏商品
     */
    public static final String COLLECTION_PRODUCT_URL = "/app/collect/collectGoods";
    /**
     * 删除收藏
     */
    public static final String DEL_COLLECTION_PRODUCT_URL = "/app/collect/cancelCollect";
    /**
     * 修改支付密码
     */
    public static final String MODIFY_PSW = "/app/memberInfo/updatePassword";
    /**
     * 热门搜索
     */
    public static final String HOT_SEARCH_URL = "/app/productSearch/searchKeyword";
    /**
     * 我的收藏
     */
    public static final String MY_COLLECTS = "/app/collect/search";
    /**
     * 支付宝支付
     */
    public static final String AL_PAY_URL = "/app/pay/toAliPay";
    /**
     * 微信支付
     */
    public static final String WX_PAY_URL = "/app/pay/toWxPay";
    /**
     * 获取订单列表
     */
    public static final String ORDER_URL = "/app/member/order/searchOrder";
    /**
     * 获取订单状态对应的信息
     */
    public static final String MAIN_CHECK_LOGISTICS_URL = "/app/member/order/searchLogistics";
    /**
     * 订单详情或物流详情
     */
    public static final String ORDER_DETAILS_URL = "/app/member/order/findLogisticsOrDetail";
    /**
     * 再次下单
     */
    public static final String CREATE_ORDER_AGAIN_URL = "/app/member/order/orderAgain";
    /**
     * 确认收货
     */
    public static final String AFFIRM_ORDER_URL = "/app/order/updateStatus";
    /**
     * 申请售后
     */
    public static final String REFUND_APPLY_URL = "/app/member/refund/add";
    /**
     * 售后明细
     */
    public static final String REFUND_DET ="/app/member/refund/find";
    /**
     * 提交评论
     */
    public static final String TO_COMMIT_URL = "/app/comment/saveOrUpdate";
    /**
     * 查看评论明细
     */
    public static final String MY_COMMENT_URL = "/app/comment/searchMemberCommentList";
    /**
     * 再详情页申售后 订单明细显示列表
     */
    public static final String REFUND_FIND="/app/member/order/find";
    /**
     * 售后列表
     */
    public static final String RETURN_URL = "/app/member/refund/searchRecord";

    /**
     * 修改手机号之验证原手机号
     */
    public static final String VERFY_PHONE_URL = "/app/memberInfo/findOldMobile";
    /**
     * 修改手机号之输入新手机号
     */
    public static final String MODIFY_PHONE = "/app/memberInfo/updateUserMobile";

    /**
     * 修改财务信息
     */
    public static final String MODIY_FINANCE_URL = "/app/memberInfo/updateFinanceInfo";
}

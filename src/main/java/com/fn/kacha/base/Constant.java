/*
 * Holds the app's shared constants: keys for passing values between screens, request and result
 * codes, image size limits, and the action paths that requests send as their ac parameter. Every
 * member is static, and the private constructor keeps the class from being instantiated.
 */
package com.fn.kacha.base;

public class Constant {


	/**
	 * One minute in milliseconds: 1 × 60 × 1000 = 60000. It is not final, so any code can change
	 * this wait at run time.
	 */
	public static long SMS_WAITTING = 1 * 60 * 1000;
    public static String ACTION_LOGIN = "action_login";

    /**
     * This is a string, not a number, so compare it with equals against the response text.
     */
    public final static String RESPONSE_SUCCESS = "1";

    public static final String FORMAT_JPEG = ".jpeg";
    public static final String FORMAT_PNG = ".png";
    public static final int RANDOM_STRING_LENGTH = 10;

    //图片最大编辑大小
    public static final int CANVAS_SIZE = 300;

    public static final String MODEL = "model";
    public static final String FLAG = "flag";//存储手机标示
    public static final String BOOK_INFO = "bookInfo";
    public static final String FILE_ID = "fileId";

    public static final String PROMOTION_ID = "promotionId";
    public static final String BUNDLE_PICKER_TYPE = "image_picker_type";
    public static final String EXPRESS = "express";
    public static final String ADDRESS = "ADDRESS";
    public static final String FINAL_PRICE = "finalPrice";
    public static final String ORDER_ADD = "orderAdd";
    public static final String ORDER_CREATE_INFO = "orderCreate";
    public static final String BOOK_PRICE = "bookPrice";
    public static final String DESCRIPTOR = "com.umeng.share";
    public static final String ORDER_PRICE = "orderPrice";
    public static final String BOOK_NUM = "bookNum";
    public static final String ORDER_ID = "orderId";

    public static final String CODE = "code";       //当前状态码
    public static final String MSG = "msg";         //当前信息
    public static final int MIN_IMAGE_PIEXL = 400;       //最小上传图像的像素个数
    public static final int MAX_IMAGE_PIEXL = 6000;       //最大上传图像的像素个数

    //微信支付appid
    public final static String WXAPPID = "WX_APP_ID_PLACEHOLDER";

    /**
     * These are action paths sent as the value of the ac request parameter.
     * URLBuilder.getSeclectExpressParams writes the same "Order/OrderSelectExpress" text inline
     * instead of reading AC_SELECTEXPRESS, so changing one does not change the other.
     */
    public static final String AC_WXPAY = "Pay/weChatPay";
    public static final String AC_ALIPAY = "Pay/aliPay";
    public static final String AC_CANCELROMOTION = "Order/OrderClearPromotion";
    public static final String AC_SELECTEXPRESS = "Order/OrderSelectExpress";
    public static final String AC_GETPROMOTION = "Order/OrderGetPromotion";
    public static final String AC_ORDERCANCEL = "Order/OrderCancel";
    public static final String AC_MYORDER = "Order/MyOrder";
    public static final String AC_ORDERDETAIL = "Order/OrderDetail";
    public static final String AC_ORDERRECEIV = "Order/OrderReceiv";
    public static final String AC_ORDERCREAT = "Order/OrderCreate";
    public static final String AC_SHARE = "Shara/Shara";
    public static final String AC_ORDERINVOICE = "Order/OrderInvoice";

    /**
     * Bit values: 1 << 9 = 512 and 1 << 8 = 256, which differ from each other and from the small
     * codes below.
     */
    public static final int LOGIN_FN = 1 << 9;
    public static final int LOGIN_PHONE = 1 << 8;
    public static final int CROP_LOCAL = 3;             //本地相册


    /**
     * The codes 1, 2, 3, 4, 8, 64 and 128 in this class are all distinct, so they can share one
     * request or result channel without colliding.
     */
    public static final int USER_LOGIN_OUT = 2; //用户登出

    public static final int REQUEST_REFRESH = 4; //请求刷新图片

    public static final int RESULT_REFRESH = 8; //回传是否刷新

    /**
     * 1 << 6 = 64, paired with RESULT_CODE_FINISH = 1 << 7 = 128.
     */
    public static final int REQUEST_CODE_FINISH = 1 << 6;

    public static final int RESULT_CODE_FINISH = 1 << 7;
    /**
     * URLBuilder.getRegisterParms sends REGISTER as its type parameter; FIND_CODE is the other
     * type value, "2".
     */
    public static final String REGISTER = "1";
    public static final String FIND_CODE = "2";
    public static final int EDIT_SAMPLE_SIZE = 4;       //编辑的采样率，该项越大，占用的内存越少
    public static final int IMAGE_MAX_SIZE = 1100;
    public static final int MIN_IMAGE_SIZE = 24;
    public static final int MAX_IMAGE_SIZE = 40;
    /**
     * Unlike the other limits here, this one is not final, so it can be reassigned at run time.
     */
    public static int MAX_HARDWARE_ACCELERATE_VALUE = 4000;

    public static final String SELECTED_IMAGES = "selectedImages";
    public static final String SELECTED_IMAGE_COUNT = "selectedImageCount";

    public static final String ADD_IMAGE = "addImage";
    public static final String REMOVE_IMAGE = "removeImage";
    public static final String CURRENT_POSITION = "currentPosition";
    public static final String BUNDLE_FROM_DRAG = "start_from_DragActivity";
    //点击条目到大图界面的图片
    public static final String SELECT_CURRENT_IMAGE = "selectCurrentImage";
    //本地图片目录名
    public static final String IMAGE_FOLDER = "ImageFolder";
    //相册的包
    public static final String BUNDLE = "bundle";
    public static final String BUNDLE_ALBUM = "photo_album"; //相册的Key
    public static final int UPDATE_USER_IMAGE = 1; //更新用户图像

    /**
     * Log默认保存的文件目录
     */
    public static final String LOG_FILE = "crash";

    /**
     * Private, so the class is used only through its static members.
     */
    private Constant() {
    }
}

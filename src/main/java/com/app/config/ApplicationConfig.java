/*
 * Central constants for the client: relative endpoint paths, base host strings for each platform
 * flavour, ids, display text and two enums. As an interface, every field is implicitly public
 * static final and the nested enums are implicitly static, so code reads them directly as
 * ApplicationConfig.X. APP_TYPE also defines the labels that AppTypeUtils compares against the
 * stored app type.
 */
package com.app.config;

/**
 * 人卫联盟登录信息默认人卫联盟   人卫spoc   联盟spoc   联盟登录根据不同的登录渠道，切换不同链接。
 * 其中联盟SPOC需根据不同的登录渠道确定是不是SPOC还是数字化慕课平台，虽然提交的参数都是一样的
 * 此接口目前包含联盟与人卫的信息，分开区分默认在自己的项目中手动切换
 *
 */
public interface ApplicationConfig {

    /**
     * 联盟与人卫 配置
     */
    String QUIT = "/mobi/token/logout";// 退出登录
    /**
     * Entries starting with a slash are paths only; each must be joined to one of the host strings
     * below to form a request URL.
     */
    String LOGING = "/dologin";// 登录
    String GETAGENCYLIST = "/mobi/getAgencyList";// 获取机构列表
    String GETUSERMSG = "/mobi/getUserMsg";// 获取用户信息
    String UPDATEUSERMSG = "/mobi/updateUserMsg";// 修改用户信息
    String UPDATE_PASSWORD = "/mobi/updateUserPwd";// 修改密码 new_pwd 新密码 old_pwd
    // 旧密码
    String APPLY_CERT = "/mobi/applyCert";// 申请证书
    String LOOK_CERTINFO = "/mobi/lookCertInfo";// 查看证书概要 String certid 证书id
    String DOWNLOAD_STATS = "/mobi/download_stats";// 统计
    String MY_CERTIFICATE = "/mobi/getCredentailsList";// 我的证书
    // 字符集编码
    String Edit_Code = "UTF-8";

    /**
     * 联盟登录配置
     */
    String THIRD_LOGIN_BIND = "/mobi/thirdlogin/thirdloginbind";//绑定第三方账号
    /**
     * The field names mentioned in these comments, such as MOBILE, MOBILE_CODE and sex, are the
     * keys defined in AppHttpKey.
     */
    String THIRD_LOGIN_AFTER = "/mobi/thirdlogin/thirdloginafter";// 第三方登陆之后不存在改账号就获取手机验证码 注册字段 MOBILE.unionid ,0,MOBILE_CODE
    String NO_BIND_LOGIN = "/mobi/thirdlogin/nobindlogin";//第三方登录之后没有绑定
    String GETVERIFICATIONCODE = "/mobi/getverificationcode";// 第三方账户没有绑定人卫账户时，保存第三方账号输入手机返回验证码MOBILE
    String UPLOADUSERPHOTO = "/mobi/uploadUserPhoto";// 上传用户头像
    String REGISTER_FIND_PWD = "/mobi/user/registerAndFindPwd";// 注册／找回密码发送手机短信验证码,注册字段MOBILE.性别sex（0为女士）
    /**
     * Paired with PUBLIC = 1 below as an int type code.
     */
    int MOOC = 0;// 智之国学
    String COURSE_DISCUSS = "/mobi/course_discuss";// 课程讨论列表
    String DISCUSS_DETAILS = "/mobi/getchilddislist";// 课程讨论详情
    String MY_COURSE_NOTICE = "/mobi/my_course_notice";// 课程公告
    String COURSE_NOTICE = "/mobi/course_notice";// 课程公告内容
    String COURSE_NOTES = "/mobi/my_notes";// 笔记
    String FIND_DISCUSS = "/mobi/find_discuss";// 我的讨论 课程公告列表
    String ADD_NOTES = "/mobi/add_notes";// 添加笔记
    String DELETE_NOTES = "/mobi/deleteNote";// 删除笔记
    String UPDATE_NOTES = "/mobi/updateNote";// 编辑笔记
    String MY_DISCUSS = "/mobi/my_discuss";// 我的讨论
    String COURSE_DISCUSS_ADD = "/mobi/senddiscuss";// 添加课程讨论
    String ADD_DISCUSS = "/mobi/add_discuss";// 我的讨论 添加课程讨论
    String COURSE_COLLECTION = "/mobi/collection";// 收藏课程
    /**
     * Unlike the mobi endpoints, this path points at a static JSON file.
     */
    String APP_CONSTANTS_JSON = "/relfile/json/constants.json";
    /**
     * The four host strings match the four APP_TYPE flavours one to one by name.
     */
    String PMPH_MOOC_DSN_PATH = "http://testmooc.medcourse.example"; //人卫mooc
    String PMPH_SPOC_DSN_PATH = "http://spoc-a.medcourse.example"; //人卫spoc
    String UNION_MOOC_DSN_PATH = "http://mooc-b.medcourse.example";
    String UNION_SPOC_DSN_PATH = "http://spoc-b.medcourse.example";

    String APP_ID = "com.pmph.pmphcloud";
    String PHPM_ID = "com.sollaro.zjzgcloud";
    String UNION_ID = "com.pmph.pmphcloud";
    /**
     * Fixed negative ids that AppTypeUtils.getAgencyId returns for the mooc flavour; spoc reads
     * its agency id from preferences instead.
     */
    int PMPH_MOOC_ID = -1234589;
    int UNION_MOOC_ID = -8954321;


    String APP_SHARED_CONTENT = "人民卫生出版社为了不断适应新型教育模式的发展，引领医学高等教育的改革方向，联合吉林大学白求恩医学院、上海交通大学医学院、四川大学华西医学院、中山大学医学院、安徽医科大学等53家国内一流医学院校及中华医学会、中国医师协会等协会组织，共同作为发起单位，组建中国医学教育慕课联盟并建设中国医学教育慕课平台，目前联盟单位已达到近200家，几乎涵盖了国内所有的医学院校。";
    String APP_SHARED_HTTP = "http://www.medcourse.example";
    String SHARED_ICON_NAME = "rwmk_icon.lbh";
    String APP_QX_DOWN = "app_qx_dwon";
    String APP_QX_LOGIN = "app_qx_login";
    String RWMK_DOWNLOAD = "android.lbh.rwmk.download";
    String TEST_VIDEO_PATH = "http://testmooc.medcourse.example:9999/data/mp4/1454/2016/11/15/encry-2494420fec3245eabf3296a851599205.240P.flv";
    String DONW_URL = "http://testmooc.medcourse.example:9999//data/mp4/1362/2017/08/21/encry-8d10323fb7fe42bfb50bdc68c70270c4.1080P.flv";
    int GONE = -10;
    /**
     * Written as a product that evaluates to 240.
     */
    int APP_INFO_TIME = 4 * 60 * 1;
    int APP_RECYLER_AUTO_NUM = 4;

    String REGISTERED_COURSE = "/mobi/registered_course";// 已报名课程
    String APPLICATION_INFO = "/mobi/appinfo";// 获取app相关信息
    String DELETE_MY_COURSE = "/mobi/detele_my_course";// 删除我的慕课
    String DETELE_MY_PUBLIC_COURSE = "/mobi/detele_my_public_course";// 删除 我的公开课
    String DETELE_CONLLECTION = "/mobi/delete_conllection";// 删除 收藏(慕课和公开课)
    String USER_DETAILS = "/mobi/user_details";// 个人详情
    String COURSE_DETAILS = "/mobi/course_details";// 课程详情
    String MY_PUBLIC_COURSE = "/mobi/course-list/my_public";// 我的公开课
    String PUBLIC_COURSE = "/mobi/course-list/public_course";// 更多公开课
    String PUBLIC_COURSE_DETAIL = "/mobi/getOpenCourseDetails";//获取所填写的公开课的详情
    String MOOC_COURSE_DETAILS = "/mobi/course/getMoocCourseDetails";
    String MY_MOOC_COLLECTION = "/mobi/course-list/my_mooc_collection";// 我的mooc收藏
    String MY_PUBLIC_COLLECTION = "/mobi/course-list/my_public_collection";// 我的公开课收藏
    String MOOC_COURSE = "/mobi/course-list/mooc_course";// 更多精品课程
    String CLASSIFY_COURSE = "/mobi/classify";// 获取资源类型
    /**
     * Contains {0} and {1} placeholders that must be replaced with the classid and type values
     * before the path is requested.
     */
    String GRUOP_CLASSIFY_ITEM_COURSE = "/mobi/course-list/gruop_course_classify?classid={0}&type={1}";// 获取分类下的课程
    String COURSE_ROLLING = "/mobi/index/rolling";// 获取联盟首页滚动图
    String HOT_COURSE = "/mobi/course/getindexdata";// 获取联盟首页热门课程
    String MORE_COURSE_LIST = "/mobi/course/getmorecourselist";// 更多课程列表
    String MY_COURSE_LIST = "/mobi/course/getmycourselist";// 我的课程列表
    String MY_COURSE_FAVORITE_LIST = "/mobi/course/getmycoursefavoritelist";// 我的课程收藏列表
    /**
     * Already carries a query string, so further parameters must be appended with & rather than ?.
     */
    String AGENCY_BY_INITIAL = "/mobi/agency/getagencybyinitial?is_andriod=1";// 根据首字母获取联盟高校
    String AGENCY_SCHOLL_LIST = "/mobi/agency/getscholllist";// 获取高校列表
    String USER_NEW_MESS = "/sysmessage/getappnewmess";//消息头筛选
    String MSG_LIST = "/sysmessage/gethistorymesslist";//历史消息记录
    String UPDATE_MESSIS_READ = "/sysmessage/updatemessisread";//更新数据为已读状态
    String VIDEO_COLLECT_LIST = "/mobi/collectionCourseList";//查询视频收藏列表
    String COLLECTION_VIDEO_COURSE = "/mobi/collectionCourse";//video收藏
    String CANCELCOLLCOURSEVIDEO = "/mobi/cancelCollCourseVideo";//取消视频收藏
    String PUBLIC_ADD_COUNT = "/mobi/public_count";    // 公开课报名
    String PREVIEW_CERTIFICATE = "/mobi/showCertMsg";   //证书预览
    String LEARNING_RECORD = "/mobi/learning_record";    //学习记录
    String COURSE_CATALOG = "/mobi/getoutline";    //课程目录
    String CATALOG_PAPER_URL = "/mobi/paper/getpaperurl";  //获取试卷url
    String APPLICATION_FEEDBACK = "/mobi/feedback";  //意见反馈
    String FIND_COURSE_KEY = "/mobi/course-list/find_course";  //搜索
    /**
     * A JSON-like menu definition with single quotes and a leading space, so it needs a lenient
     * parser. The pmph group lists ids 1 to 5 and the union group leaves out id 2, so readers must
     * not assume contiguous ids.
     */
    String MY_MOOC_TYPE = " {'pmph':[{'id':1,'name':'我的慕课'},{'id':2,'name':'我的公开课'},{'id':3,'name':'我的收藏'},{'id':4,'name':'课程公告'},{'id':5,'name':'我的证书'}],'union':[{'id':1,'name':'我的慕课'},{'id':3,'name':'我的收藏'},{'id':4,'name':'课程公告'},{'id':5,'name':'我的证书'}]}";
    String VIDEO_DOWN_TEMP_NAME = ".tmp";


    int PUBLIC = 1;


    //课程详情、我的课程、课程下载列表

    String[] COURSE_TITLES = new String[]{"课件", "公告", "讨论", "笔记"};
    String ALL_COURSE = "全部课程";


    /**
     * Same count as the four entries of COURSE_TITLES above.
     */
    int PUBLIC_CATALOG_SIZE = 4;//课程目录四大类型


    /**
     * Only two download states, start and end; no intermediate progress state is modelled here.
     */
    enum DOWNLOAD_STATE {
        DOWNLOAD_START, DOWNLOAD_END
    }// download status

    /**
     * Each flavour carries a Chinese display label that toString returns in place of the constant
     * name, so valueOf(toString()) throws, and stored app types are compared as labels.
     */
    enum APP_TYPE {
        APP_PMPH_MOOC("人卫慕课"),
        APP_PMPH_SPOC("人卫spoc"),
        APP_UNION_MOOC("联盟慕课"),
        APP_UNION_SPOC("联盟spoc");

        private final String appType;

        private APP_TYPE(String type) {
            this.appType = type;
        }

        /**
         * @return 类型的中文名
         */
        @Override
        public String toString() {

            // Changing a label here changes which stored app_type strings AppTypeUtils treats as
            // spoc, so previously saved values would then read as mooc.
            return appType;
        }
    }


}

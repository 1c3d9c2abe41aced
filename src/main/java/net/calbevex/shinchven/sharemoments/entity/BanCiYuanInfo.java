/*
 * Holds one post-detail response as a tree of mutable beans. The root keeps a DetailBean and a
 * UserBean, and DetailBean branches into post data, its author, style values, banners, test info
 * and ranking entries. Data enters only through setters and leaves only through getters; no method
 * computes, checks or copies anything, so each getter returns exactly the value or reference last
 * set. Object and list fields start as null and primitives as 0 or false until set, so a chain
 * such as getDetail().getPost_data().getMulti() needs a null check at every step. Field names keep
 * their underscores, and the accessors mirror them letter for letter (detail_user gives
 * getDetail_user and setDetail_user).
 */
package net.calbevex.shinchven.sharemoments.entity;

import java.util.List;

/**
 * Root of the tree; its two children are set independently, so setting one leaves the other null
 * until its own setter runs.
 */
public class BanCiYuanInfo {
    /**
     * Null until setDetail is called; almost all content sits below it, so while this is null none
     * of the post, author or ranking data can be reached.
     */
    private DetailBean detail;
    /**
     * Carries only a uid and is a separate object from DetailBean.DetailUserBean, so nothing here
     * keeps the two uid values in step.
     */
    private UserBean user;

    /**
     * Returns the stored reference itself, so changes made through the returned object show up in
     * this one.
     */
    public DetailBean getDetail() {
        return detail;
    }

    public UserBean getUser() {
        return user;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Single-field holder; getUid returns null until setUid is called, and the uid stays a string
     * rather than a number.
     */
    public static class UserBean {
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Groups the parts of one post view. Lists are stored by reference: setDetail_banners and
     * setTop_lists keep the caller's own list, so later edits to that list are visible here, and
     * passing null returns a list to its unset state.
     */
    public static class DetailBean {
        private AbTestBean abTest;
        private CurrentStyleBean currentStyle;
        private DetailUserBean detail_user;
        private PostDataBean post_data;
        /**
         * Primitive, so isSelf reads false both when it was set to false and when it was never
         * set.
         */
        private boolean self;
        private List<DetailBannersBean> detail_banners;
        /**
         * Uses TopListsBeanX, the flat form with string codes; PostDataBean keeps its own
         * top_lists of TopListsBean with nested name/type objects, and nothing here links the two
         * lists.
         */
        private List<TopListsBeanX> top_lists;

        public AbTestBean getAbTest() {
            return abTest;
        }

        public CurrentStyleBean getCurrentStyle() {
            return currentStyle;
        }

        public List<DetailBannersBean> getDetail_banners() {
            return detail_banners;
        }

        public DetailUserBean getDetail_user() {
            return detail_user;
        }

        public PostDataBean getPost_data() {
            return post_data;
        }

        public List<TopListsBeanX> getTop_lists() {
            return top_lists;
        }

        public boolean isSelf() {
            return self;
        }

        public void setAbTest(AbTestBean abTest) {
            this.abTest = abTest;
        }

        public void setCurrentStyle(CurrentStyleBean currentStyle) {
            this.currentStyle = currentStyle;
        }

        public void setDetail_banners(List<DetailBannersBean> detail_banners) {
            this.detail_banners = detail_banners;
        }

        public void setDetail_user(DetailUserBean detail_user) {
            this.detail_user = detail_user;
        }

        public void setPost_data(PostDataBean post_data) {
            this.post_data = post_data;
        }

        public void setSelf(boolean self) {
            this.self = self;
        }

        public void setTop_lists(List<TopListsBeanX> top_lists) {
            this.top_lists = top_lists;
        }

        /**
         * Wraps a single list; getInfo returns null rather than an empty list when nothing was
         * set, so iterate only after a null check.
         */
        public static class AbTestBean {
            private List<InfoBean> info;

            public List<InfoBean> getInfo() {
                return info;
            }

            public void setInfo(List<InfoBean> info) {
                this.info = info;
            }

            /**
             * Mixes text and int fields. env_flag and rsp_type are ints, so a missing value and an
             * explicit 0 (the value in both samples) read the same; the string fields read null
             * when unset, while the samples show them empty, so code must treat null and empty
             * text alike if both can occur.
             */
            public static class InfoBean {
                /**
                 * client_parameters :
                 * client_version_name :
                 * env_flag : 0
                 * flight_name :
                 * parameters :
                 * rsp_type : 0
                 * version_name :
                 */

                private String client_parameters;
                private String client_version_name;
                private int env_flag;
                private String flight_name;
                /**
                 * Held as raw text; nothing in this class parses it into parts, so any structure
                 * inside it must be read out by the caller.
                 */
                private String parameters;
                private int rsp_type;
                private String version_name;

                public String getClient_parameters() {
                    return client_parameters;
                }

                public String getClient_version_name() {
                    return client_version_name;
                }

                public int getEnv_flag() {
                    return env_flag;
                }

                public String getFlight_name() {
                    return flight_name;
                }

                public String getParameters() {
                    return parameters;
                }

                public int getRsp_type() {
                    return rsp_type;
                }

                public String getVersion_name() {
                    return version_name;
                }

                public void setClient_parameters(String client_parameters) {
                    this.client_parameters = client_parameters;
                }

                public void setClient_version_name(String client_version_name) {
                    this.client_version_name = client_version_name;
                }

                public void setEnv_flag(int env_flag) {
                    this.env_flag = env_flag;
                }

                public void setFlight_name(String flight_name) {
                    this.flight_name = flight_name;
                }

                public void setParameters(String parameters) {
                    this.parameters = parameters;
                }

                public void setRsp_type(int rsp_type) {
                    this.rsp_type = rsp_type;
                }

                public void setVersion_name(String version_name) {
                    this.version_name = version_name;
                }
            }
        }

        /**
         * Style values are strings even though the samples (bgColor 0, fontSize 1, indent 0) are
         * digits. Arithmetic needs parsing first: Integer.parseInt(getFontSize()) gives 1 for the
         * sample, while an unset field passes null and that call throws NumberFormatException.
         */
        public static class CurrentStyleBean {
            /**
             * bgColor : 0
             * fontSize : 1
             * indent : 0
             */

            private String bgColor;
            private String fontSize;
            private String indent;

            public String getBgColor() {
                return bgColor;
            }

            public String getFontSize() {
                return fontSize;
            }

            public String getIndent() {
                return indent;
            }

            public void setBgColor(String bgColor) {
                this.bgColor = bgColor;
            }

            public void setFontSize(String fontSize) {
                this.fontSize = fontSize;
            }

            public void setIndent(String indent) {
                this.indent = indent;
            }
        }

        /**
         * Three independent strings; link and path are both kept and neither is derived from the
         * other, so either can be null while the other is filled.
         */
        public static class DetailBannersBean {
            private String link;
            private String path;
            private String title;

            public String getLink() {
                return link;
            }

            public String getPath() {
                return path;
            }

            public String getTitle() {
                return title;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Author profile of the post. follower and following are strings, so comparing them as
         * text misorders them: "9" sorts after "10". Parse them before comparing. sex and
         * value_user are ints and read 0 when unset, the same as an explicit 0.
         */
        public static class DetailUserBean {
            private String avatar;
            private String follower;
            private String following;
            private String followstate;
            private String self_intro;
            private int sex;
            /**
             * Stored beside utags but not tied to it: this can be true while utags is null or
             * empty, and false while utags holds entries, so check both before using the tags.
             */
            private boolean show_utags;
            private String uid;
            private String uname;
            private int value_user;
            /**
             * Null until set; the list is kept without copying, and its order is whatever order
             * the caller supplied.
             */
            private List<UtagsBean> utags;

            public String getAvatar() {
                return avatar;
            }

            public String getFollower() {
                return follower;
            }

            public String getFollowing() {
                return following;
            }

            public String getFollowstate() {
                return followstate;
            }

            public String getSelf_intro() {
                return self_intro;
            }

            public int getSex() {
                return sex;
            }

            public String getUid() {
                return uid;
            }

            public String getUname() {
                return uname;
            }

            public List<UtagsBean> getUtags() {
                return utags;
            }

            public int getValue_user() {
                return value_user;
            }

            public boolean isShow_utags() {
                return show_utags;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setFollower(String follower) {
                this.follower = follower;
            }

            public void setFollowing(String following) {
                this.following = following;
            }

            public void setFollowstate(String followstate) {
                this.followstate = followstate;
            }

            public void setSelf_intro(String self_intro) {
                this.self_intro = self_intro;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setShow_utags(boolean show_utags) {
                this.show_utags = show_utags;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public void setUtags(List<UtagsBean> utags) {
                this.utags = utags;
            }

            public void setValue_user(int value_user) {
                this.value_user = value_user;
            }

            /**
             * Both fields are strings; the sample pairs a digit-only id with a display name, and
             * nothing here maps one to the other.
             */
            public static class UtagsBean {
                /**
                 * ut_id : 2
                 * ut_name : 萌新上路
                 */

                private String ut_id;
                private String ut_name;

                public String getUt_id() {
                    return ut_id;
                }

                public String getUt_name() {
                    return ut_name;
                }

                public void setUt_id(String ut_id) {
                    this.ut_id = ut_id;
                }

                public void setUt_name(String ut_name) {
                    this.ut_name = ut_name;
                }
            }
        }

        /**
         * Largest bean in the tree. Counts (like, reply, share, pic, word) are ints, while ids and
         * ctime are strings. pic_num is stored apart from multi, so pic_num and getMulti().size()
         * can differ; with pic_num 3 and a two-entry list, indexing multi by pic_num runs past the
         * end, whereas the list size always matches its entries.
         */
        public static class PostDataBean {
            private String content;
            private String ctime;
            private String editor_status;
            private String item_id;
            private int like_count;
            private boolean no_modify;
            private boolean no_trans;
            private int pic_num;
            /**
             * plain, content and summary are three separate strings set independently; none is
             * derived from another here, so one can be null while the others are filled.
             */
            private String plain;
            private String postStatus;
            private int reply_count;
            private int share_count;
            private String summary;
            private String title;
            private String type;
            private String uid;
            /**
             * These flags are primitives that default to false, so an unset view_need_login or
             * view_need_fans reads the same as an explicit false.
             */
            private boolean user_liked;
            private boolean view_need_fans;
            private boolean view_need_login;
            private String wid;
            private int word_count;
            private String work;
            private String work_real_name;
            /**
             * All four lists default to null and are stored without copying, so the caller's list
             * and this bean share the same entries.
             */
            private List<AtUserInfosBean> at_user_infos;
            private List<MultiBean> multi;
            private List<PostTagsBean> post_tags;
            private List<TopListsBean> top_lists;

            public List<AtUserInfosBean> getAt_user_infos() {
                return at_user_infos;
            }

            public String getContent() {
                return content;
            }

            public String getCtime() {
                return ctime;
            }

            public String getEditor_status() {
                return editor_status;
            }

            public String getItem_id() {
                return item_id;
            }

            public int getLike_count() {
                return like_count;
            }

            public List<MultiBean> getMulti() {
                return multi;
            }

            public int getPic_num() {
                return pic_num;
            }

            public String getPlain() {
                return plain;
            }

            public String getPostStatus() {
                return postStatus;
            }

            public List<PostTagsBean> getPost_tags() {
                return post_tags;
            }

            public int getReply_count() {
                return reply_count;
            }

            public int getShare_count() {
                return share_count;
            }

            public String getSummary() {
                return summary;
            }

            public String getTitle() {
                return title;
            }

            public List<TopListsBean> getTop_lists() {
                return top_lists;
            }

            public String getType() {
                return type;
            }

            public String getUid() {
                return uid;
            }

            public String getWid() {
                return wid;
            }

            public int getWord_count() {
                return word_count;
            }

            public String getWork() {
                return work;
            }

            public String getWork_real_name() {
                return work_real_name;
            }

            /**
             * Reads forbidden_right_click, which is declared further down, below PostTagsBean;
             * Java resolves fields anywhere in the class body, so its position does not change
             * behaviour.
             */
            public boolean isForbidden_right_click() {
                return forbidden_right_click;
            }

            public boolean isNo_modify() {
                return no_modify;
            }

            public boolean isNo_trans() {
                return no_trans;
            }

            public boolean isUser_liked() {
                return user_liked;
            }

            public boolean isView_need_fans() {
                return view_need_fans;
            }

            public boolean isView_need_login() {
                return view_need_login;
            }

            public void setAt_user_infos(List<AtUserInfosBean> at_user_infos) {
                this.at_user_infos = at_user_infos;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public void setEditor_status(String editor_status) {
                this.editor_status = editor_status;
            }

            public void setForbidden_right_click(boolean forbidden_right_click) {
                this.forbidden_right_click = forbidden_right_click;
            }

            public void setItem_id(String item_id) {
                this.item_id = item_id;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public void setMulti(List<MultiBean> multi) {
                this.multi = multi;
            }

            public void setNo_modify(boolean no_modify) {
                this.no_modify = no_modify;
            }

            public void setNo_trans(boolean no_trans) {
                this.no_trans = no_trans;
            }

            public void setPic_num(int pic_num) {
                this.pic_num = pic_num;
            }

            public void setPlain(String plain) {
                this.plain = plain;
            }

            public void setPostStatus(String postStatus) {
                this.postStatus = postStatus;
            }

            public void setPost_tags(List<PostTagsBean> post_tags) {
                this.post_tags = post_tags;
            }

            public void setReply_count(int reply_count) {
                this.reply_count = reply_count;
            }

            public void setShare_count(int share_count) {
                this.share_count = share_count;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTop_lists(List<TopListsBean> top_lists) {
                this.top_lists = top_lists;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUser_liked(boolean user_liked) {
                this.user_liked = user_liked;
            }

            public void setView_need_fans(boolean view_need_fans) {
                this.view_need_fans = view_need_fans;
            }

            public void setView_need_login(boolean view_need_login) {
                this.view_need_login = view_need_login;
            }

            public void setWid(String wid) {
                this.wid = wid;
            }

            public void setWord_count(int word_count) {
                this.word_count = word_count;
            }

            public void setWork(String work) {
                this.work = work;
            }

            public void setWork_real_name(String work_real_name) {
                this.work_real_name = work_real_name;
            }

            /**
             * Holds at_uname and uname as two separate strings plus a uid; nothing here checks
             * that they name the same account or that the mention appears in content.
             */
            public static class AtUserInfosBean {
                private String at_uname;
                private String uid;
                private String uname;

                public String getAt_uname() {
                    return at_uname;
                }

                public String getUid() {
                    return uid;
                }

                public String getUname() {
                    return uname;
                }

                public void setAt_uname(String at_uname) {
                    this.at_uname = at_uname;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public void setUname(String uname) {
                    this.uname = uname;
                }
            }

            /**
             * All five fields are strings, including post_count and tag_id, whose samples are
             * digits and, for tag_id, negative (-3). Parse before numeric use; Integer.parseInt
             * accepts the leading minus and gives -3, and the sample post_count 2775142 fits in an
             * int.
             */
            public static class PostTagsBean {
                /**
                 * cover :
                 * post_count : 2775142
                 * tag_id : -3
                 * tag_name : 图文集
                 * type : -1
                 */

                private String cover;
                private String post_count;
                private String tag_id;
                private String tag_name;
                private String type;

                public String getCover() {
                    return cover;
                }

                public String getPost_count() {
                    return post_count;
                }

                public String getTag_id() {
                    return tag_id;
                }

                public String getTag_name() {
                    return tag_name;
                }

                public String getType() {
                    return type;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }

                public void setPost_count(String post_count) {
                    this.post_count = post_count;
                }

                public void setTag_id(String tag_id) {
                    this.tag_id = tag_id;
                }

                public void setTag_name(String tag_name) {
                    this.tag_name = tag_name;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }

            /**
             * Declared after the nested classes but read by isForbidden_right_click and written by
             * setForbidden_right_click above; defaults to false when never set.
             */
            private boolean forbidden_right_click;

            /**
             * One media entry. w and h are ints, so a ratio needs floating point: w 1200 and h 800
             * give 1200 / 800 = 1 in int division but 1200 / (double) 800 = 1.5. An unset h is 0,
             * which makes int division throw ArithmeticException.
             */
            public static class MultiBean {
                private int h;
                private String mid;
                private String path;
                private String type;
                private int w;
                /**
                 * Kept alongside path as a separate string; either may be null on its own, so code
                 * choosing between them must check each one.
                 */
                private String original_path;

                public int getH() {
                    return h;
                }

                public String getMid() {
                    return mid;
                }

                public String getOriginal_path() {
                    return original_path;
                }

                public String getPath() {
                    return path;
                }

                public String getType() {
                    return type;
                }

                public int getW() {
                    return w;
                }

                public void setH(int h) {
                    this.h = h;
                }

                public void setMid(String mid) {
                    this.mid = mid;
                }

                public void setOriginal_path(String original_path) {
                    this.original_path = original_path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setW(int w) {
                    this.w = w;
                }
            }

            /**
             * Ranking entry nested in post data. Unlike TopListsBeanX it carries a count and
             * describes its type and sub-type as objects with name and type, so either object may
             * be null while count and rank are set.
             */
            public static class TopListsBean {

                private String count;
                private String rank;
                private String stime;
                private SubTypeSetBean sub_type_set;
                private TtypeSetBean ttype_set;

                public String getCount() {
                    return count;
                }

                public String getRank() {
                    return rank;
                }

                public String getStime() {
                    return stime;
                }

                public SubTypeSetBean getSub_type_set() {
                    return sub_type_set;
                }

                public TtypeSetBean getTtype_set() {
                    return ttype_set;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public void setRank(String rank) {
                    this.rank = rank;
                }

                public void setStime(String stime) {
                    this.stime = stime;
                }

                public void setSub_type_set(SubTypeSetBean sub_type_set) {
                    this.sub_type_set = sub_type_set;
                }

                public void setTtype_set(TtypeSetBean ttype_set) {
                    this.ttype_set = ttype_set;
                }

                /**
                 * Both fields are strings and default to null; the sample shows both empty, so
                 * null and empty can both mean no value.
                 */
                public static class SubTypeSetBean {

                    /**
                     * name :
                     * type :
                     */

                    private String name;
                    private String type;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }
                }

                /**
                 * Same shape as SubTypeSetBean but a distinct class, so an instance of one cannot
                 * be assigned to a field of the other.
                 */
                public static class TtypeSetBean {
                    private String name;
                    private String type;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }
                }
            }
        }

        /**
         * Flat ranking entry: every field is a string, including rank and stime, whose samples are
         * digits. Integer.parseInt gives 1 for the sample rank; the sample stime 1587640088 still
         * fits in an int (maximum 2147483647), but Long.parseLong leaves room for larger values.
         */
        public static class TopListsBeanX {
            /**
             * id : bbb4cad85807efa9f569ceb98035fa5b
             * rank : 1
             * stime : 1587640088
             * sub_type : 5
             * ttype : 1
             */

            private String id;
            private String rank;
            private String stime;
            private String sub_type;
            private String ttype;

            public String getId() {
                return id;
            }

            public String getRank() {
                return rank;
            }

            public String getStime() {
                return stime;
            }

            public String getSub_type() {
                return sub_type;
            }

            public String getTtype() {
                return ttype;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public void setStime(String stime) {
                this.stime = stime;
            }

            public void setSub_type(String sub_type) {
                this.sub_type = sub_type;
            }

            public void setTtype(String ttype) {
                this.ttype = ttype;
            }
        }
    }
}

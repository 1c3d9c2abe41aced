/*
 * Holds one album response as nested mutable beans: a status layer of code, message and msg
 * wrapping a DataBean that pairs one ItemBean with one UserBean. Values go in through setters and
 * come back unchanged through getters; nothing is computed, checked or copied. The item owns its
 * picture list and settings, and the user owns its vip record, so a full read such as
 * getData().getItem().getPictures() must null-check each step, because object and list fields stay
 * null until set.
 */
package net.calbevex.shinchven.sharemoments.entity;

import java.util.List;

/**
 * code is a primitive int, so an absent code and the sample success value 0 both read as 0; within
 * this class, a null data is the only shown way to tell that no payload was set.
 */
public class BilibiliAlbumInfo {
    /**
     * code : 0
     * message : success
     * msg : success
     */

    private int code;
    private DataBean data;
    /**
     * message and msg are separate strings; the sample shows the same text in both, but nothing
     * here keeps them equal, so a caller may find one filled and the other null.
     */
    private String message;
    private String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Pairs exactly one item with one user; each is set independently, so either can be null while
     * the other is present.
     */
    public static class DataBean {
        private ItemBean item;
        private UserBean user;

        public ItemBean getItem() {
            return item;
        }

        public UserBean getUser() {
            return user;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * already_collected, already_liked and already_voted are ints rather than booleans, so a
         * test needs a comparison such as getAlready_liked() != 0; when unset, each reads 0. Most
         * counts here are ints as well.
         */
        public static class ItemBean {
            private int already_collected;
            private int already_liked;
            private int already_voted;
            private String at_control;
            private int biz;
            private String category;
            private int collect_count;
            private int comment_count;
            private String content;
            private String description;
            private int doc_id;
            private String extension;
            private int like_count;
            /**
             * An int, like UserBean.uid; nothing here checks that the two values match.
             */
            private int poster_uid;
            /**
             * role and source are typed Object, so their getters return whatever was set, and
             * callers must check the runtime type with instanceof before casting to avoid
             * ClassCastException.
             */
            private Object role;
            private SettingsBean settings;
            private Object source;
            private String title;
            private int type;
            private String upload_time;
            private String upload_time_text;
            /**
             * Held in an int, so values above 2147483647 cannot be stored; upload_time and
             * upload_time_text are separate strings set independently of it and are not derived
             * from it.
             */
            private int upload_timestamp;
            private int user_status;
            private int verify_status;
            private int view_count;
            private int vote_count;
            private List<PicturesBean> pictures;
            /**
             * Element type is left open as List<?>, so callers can read elements only as Object
             * and, through this reference, can add nothing but null.
             */
            private List<?> tags;

            public int getAlready_collected() {
                return already_collected;
            }

            public int getAlready_liked() {
                return already_liked;
            }

            public int getAlready_voted() {
                return already_voted;
            }

            public String getAt_control() {
                return at_control;
            }

            public int getBiz() {
                return biz;
            }

            public String getCategory() {
                return category;
            }

            public int getCollect_count() {
                return collect_count;
            }

            public int getComment_count() {
                return comment_count;
            }

            public String getContent() {
                return content;
            }

            public String getDescription() {
                return description;
            }

            public int getDoc_id() {
                return doc_id;
            }

            public String getExtension() {
                return extension;
            }

            public int getLike_count() {
                return like_count;
            }

            public int getPoster_uid() {
                return poster_uid;
            }

            public Object getRole() {
                return role;
            }

            public SettingsBean getSettings() {
                return settings;
            }

            public Object getSource() {
                return source;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public String getUpload_time() {
                return upload_time;
            }

            public String getUpload_time_text() {
                return upload_time_text;
            }

            public int getUpload_timestamp() {
                return upload_timestamp;
            }

            public int getUser_status() {
                return user_status;
            }

            public int getVerify_status() {
                return verify_status;
            }

            public int getView_count() {
                return view_count;
            }

            public int getVote_count() {
                return vote_count;
            }

            public List<PicturesBean> getPictures() {
                return pictures;
            }

            public List<?> getTags() {
                return tags;
            }

            public void setAlready_collected(int already_collected) {
                this.already_collected = already_collected;
            }

            public void setAlready_liked(int already_liked) {
                this.already_liked = already_liked;
            }

            public void setAlready_voted(int already_voted) {
                this.already_voted = already_voted;
            }

            public void setAt_control(String at_control) {
                this.at_control = at_control;
            }

            public void setBiz(int biz) {
                this.biz = biz;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setCollect_count(int collect_count) {
                this.collect_count = collect_count;
            }

            public void setComment_count(int comment_count) {
                this.comment_count = comment_count;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDoc_id(int doc_id) {
                this.doc_id = doc_id;
            }

            public void setExtension(String extension) {
                this.extension = extension;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public void setPoster_uid(int poster_uid) {
                this.poster_uid = poster_uid;
            }

            public void setRole(Object role) {
                this.role = role;
            }

            public void setSettings(SettingsBean settings) {
                this.settings = settings;
            }

            public void setSource(Object source) {
                this.source = source;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUpload_time(String upload_time) {
                this.upload_time = upload_time;
            }

            public void setUpload_time_text(String upload_time_text) {
                this.upload_time_text = upload_time_text;
            }

            public void setUpload_timestamp(int upload_timestamp) {
                this.upload_timestamp = upload_timestamp;
            }

            public void setUser_status(int user_status) {
                this.user_status = user_status;
            }

            public void setVerify_status(int verify_status) {
                this.verify_status = verify_status;
            }

            public void setView_count(int view_count) {
                this.view_count = view_count;
            }

            public void setVote_count(int vote_count) {
                this.vote_count = vote_count;
            }

            public void setPictures(List<PicturesBean> pictures) {
                this.pictures = pictures;
            }

            public void setTags(List<?> tags) {
                this.tags = tags;
            }

            /**
             * copy_forbidden is an int rather than a boolean, so it reads 0 both when unset and
             * when set to the sample value 0.
             */
            public static class SettingsBean {
                /**
                 * copy_forbidden : 0
                 */

                private int copy_forbidden;

                public int getCopy_forbidden() {
                    return copy_forbidden;
                }

                public void setCopy_forbidden(int copy_forbidden) {
                    this.copy_forbidden = copy_forbidden;
                }
            }

            /**
             * img_width and img_height are ints, so a ratio needs floating point: 1200 and 800
             * give 1 in int division but 1.5 as doubles. img_size is also an int, capped at
             * 2147483647.
             */
            public static class PicturesBean {
                private int img_height;
                private int img_size;
                private String img_src;
                private int img_width;

                public int getImg_height() {
                    return img_height;
                }

                public int getImg_size() {
                    return img_size;
                }

                public String getImg_src() {
                    return img_src;
                }

                public int getImg_width() {
                    return img_width;
                }

                public void setImg_height(int img_height) {
                    this.img_height = img_height;
                }

                public void setImg_size(int img_size) {
                    this.img_size = img_size;
                }

                public void setImg_src(String img_src) {
                    this.img_src = img_src;
                }

                public void setImg_width(int img_width) {
                    this.img_width = img_width;
                }
            }
        }

        /**
         * face and head_url are two separate image strings, and name and uname two separate name
         * strings; each is set on its own, so one may be null while its counterpart is filled.
         */
        public static class UserBean {
            private String face;
            private String head_url;
            private String name;
            /**
             * An int here, whereas the uid fields in BanCiYuanInfo are strings, so moving ids
             * between the two trees needs a conversion such as String.valueOf.
             */
            private int uid;
            private String uname;
            private int upload_count;
            private VipBean vip;

            public String getFace() {
                return face;
            }

            public String getHead_url() {
                return head_url;
            }

            public String getName() {
                return name;
            }

            public int getUid() {
                return uid;
            }

            public String getUname() {
                return uname;
            }

            public int getUpload_count() {
                return upload_count;
            }

            public VipBean getVip() {
                return vip;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public void setHead_url(String head_url) {
                this.head_url = head_url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public void setUpload_count(int upload_count) {
                this.upload_count = upload_count;
            }

            public void setVip(VipBean vip) {
                this.vip = vip;
            }

            /**
             * vipDueDate is the only long in this tree; copying it into an int keeps only the low
             * 32 bits for values above 2147483647. The status and type fields are ints that read 0
             * when unset, the same as an explicit 0.
             */
            public static class VipBean {
                private int accessStatus;
                private String dueRemark;
                private long vipDueDate;
                private int vipStatus;
                private String vipStatusWarn;
                private int vipType;

                public int getAccessStatus() {
                    return accessStatus;
                }

                public String getDueRemark() {
                    return dueRemark;
                }

                public long getVipDueDate() {
                    return vipDueDate;
                }

                public int getVipStatus() {
                    return vipStatus;
                }

                public String getVipStatusWarn() {
                    return vipStatusWarn;
                }

                public int getVipType() {
                    return vipType;
                }

                public void setAccessStatus(int accessStatus) {
                    this.accessStatus = accessStatus;
                }

                public void setDueRemark(String dueRemark) {
                    this.dueRemark = dueRemark;
                }

                public void setVipDueDate(long vipDueDate) {
                    this.vipDueDate = vipDueDate;
                }

                public void setVipStatus(int vipStatus) {
                    this.vipStatus = vipStatus;
                }

                public void setVipStatusWarn(String vipStatusWarn) {
                    this.vipStatusWarn = vipStatusWarn;
                }

                public void setVipType(int vipType) {
                    this.vipType = vipType;
                }
            }
        }
    }
}

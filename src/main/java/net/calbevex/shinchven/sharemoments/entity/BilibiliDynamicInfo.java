/*
 * Holds a nested record as plain mutable beans with no behavior. BilibiliDynamicInfo carries code,
 * message, msg and a DataBean. The DataBean holds a CardBeanX, a result value, an _gt_ value and
 * an AttentionsBean, and data is reached only by walking down the getters: DataBean, CardBeanX,
 * DescBean, UserProfileBean, then its four parts. Nothing is validated or computed, and each
 * getter returns the field as last set. Unset numbers read 0 and unset object, String and List
 * fields read null, so callers must null-check each level before going deeper.
 */
package net.calbevex.shinchven.sharemoments.entity;

import java.util.List;

public class BilibiliDynamicInfo {

  /**
   * Numeric status stored as given; this class attaches no meaning to any value, and it reads 0
   * until setCode is called.
   */
  private int code;
  /**
   * message and msg are two independent String fields; setting one never changes the other, so a
   * reader wanting the text may need to check both.
   */
  private String message;
  /**
   * Root of all nested data and null until setData is called, so getData().getCard() throws
   * NullPointerException on an instance that never had data set.
   */
  private DataBean data;
  private String msg;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public DataBean getData() {
    return data;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  /**
   * Middle layer that groups the card, an int result, an int _gt_ and the attention list; its four
   * fields are set and read independently, with no link between them.
   */
  public static class DataBean {

    /**
     * This card is a CardBeanX, and CardBeanX has its own card field of type String, so
     * getCard().getCard() yields text, not another bean.
     */
    private CardBeanX card;
    private int result;
    private AttentionsBean attentions;
    /**
     * Stored and returned unchanged; the underscores in the name carry over to the accessors
     * get_gt_ and set_gt_.
     */
    private int _gt_;

    public CardBeanX getCard() {
      return card;
    }

    public int getResult() {
      return result;
    }

    public AttentionsBean getAttentions() {
      return attentions;
    }

    public int get_gt_() {
      return _gt_;
    }

    public void setCard(CardBeanX card) {
      this.card = card;
    }

    public void setResult(int result) {
      this.result = result;
    }

    public void setAttentions(AttentionsBean attentions) {
      this.attentions = attentions;
    }

    public void set_gt_(int _gt_) {
      this._gt_ = _gt_;
    }

    /**
     * Pairs a card value held only as a String with a structured DescBean; nothing here parses the
     * String, so any structure inside it stays opaque to this class.
     */
    public static class CardBeanX {

      private String card;
      private DescBean desc;

      public String getCard() {
        return card;
      }

      public DescBean getDesc() {
        return desc;
      }

      public void setCard(String card) {
        this.card = card;
      }

      public void setDesc(DescBean desc) {
        this.desc = desc;
      }

      /**
       * Flat set of numeric ids, counters and flags plus a nested profile; values are stored with
       * no range checks, so negative counts or zero ids pass through unchanged.
       */
      public static class DescBean {

        /**
         * uid is an int here and in InfoBean, so it can hold at most 2,147,483,647, whereas rid
         * and the dynamic id fields below are long.
         */
        private int uid;
        private int type;
        /**
         * rid, dynamic_id, pre_dy_id and orig_dy_id are long, so they hold values above the int
         * limit of 2,147,483,647; casting one to int keeps only its low 32 bits, so 4,294,967,297
         * would become 1.
         */
        private long rid;
        private int acl;
        private int view;
        private int repost;
        private int like;
        /**
         * is_liked is an int, not a boolean, so any integer is accepted; no mapping to true or
         * false is defined here.
         */
        private int is_liked;
        private long dynamic_id;
        /**
         * timestamp is an int with no unit conversion applied, so its value is returned exactly as
         * set.
         */
        private int timestamp;
        private long pre_dy_id;
        private long orig_dy_id;
        /**
         * orig_type sits next to type but is an unrelated int; neither is checked against the
         * other.
         */
        private int orig_type;
        /**
         * Nested profile, null until set; its info, card, vip and pendant parts may each be null
         * independently.
         */
        private UserProfileBean user_profile;
        private int inner_id;
        private int r_type;
        private int status;
        private int stype;

        public int getUid() {
          return uid;
        }

        public int getType() {
          return type;
        }

        public long getRid() {
          return rid;
        }

        public int getAcl() {
          return acl;
        }

        public int getView() {
          return view;
        }

        public int getRepost() {
          return repost;
        }

        public int getLike() {
          return like;
        }

        public int getIs_liked() {
          return is_liked;
        }

        public long getDynamic_id() {
          return dynamic_id;
        }

        public int getTimestamp() {
          return timestamp;
        }

        public long getPre_dy_id() {
          return pre_dy_id;
        }

        public long getOrig_dy_id() {
          return orig_dy_id;
        }

        public int getOrig_type() {
          return orig_type;
        }

        public UserProfileBean getUser_profile() {
          return user_profile;
        }

        public int getInner_id() {
          return inner_id;
        }

        public int getR_type() {
          return r_type;
        }

        public int getStatus() {
          return status;
        }

        public int getStype() {
          return stype;
        }

        public void setUid(int uid) {
          this.uid = uid;
        }

        public void setType(int type) {
          this.type = type;
        }

        public void setRid(long rid) {
          this.rid = rid;
        }

        public void setAcl(int acl) {
          this.acl = acl;
        }

        public void setView(int view) {
          this.view = view;
        }

        public void setRepost(int repost) {
          this.repost = repost;
        }

        public void setLike(int like) {
          this.like = like;
        }

        public void setIs_liked(int is_liked) {
          this.is_liked = is_liked;
        }

        public void setDynamic_id(long dynamic_id) {
          this.dynamic_id = dynamic_id;
        }

        public void setTimestamp(int timestamp) {
          this.timestamp = timestamp;
        }

        public void setPre_dy_id(long pre_dy_id) {
          this.pre_dy_id = pre_dy_id;
        }

        public void setOrig_dy_id(long orig_dy_id) {
          this.orig_dy_id = orig_dy_id;
        }

        public void setOrig_type(int orig_type) {
          this.orig_type = orig_type;
        }

        public void setUser_profile(UserProfileBean user_profile) {
          this.user_profile = user_profile;
        }

        public void setInner_id(int inner_id) {
          this.inner_id = inner_id;
        }

        public void setR_type(int r_type) {
          this.r_type = r_type;
        }

        public void setStatus(int status) {
          this.status = status;
        }

        public void setStype(int stype) {
          this.stype = stype;
        }

        /**
         * Groups four independent profile parts; setting one part never fills or clears another.
         */
        public static class UserProfileBean {

          private InfoBean info;
          /**
           * This CardBean is unrelated to DataBean's CardBeanX and to CardBeanX's String card,
           * despite all three being read through a method named getCard.
           */
          private CardBean card;
          private VipBean vip;
          private PendantBean pendant;

          public InfoBean getInfo() {
            return info;
          }

          public CardBean getCard() {
            return card;
          }

          public VipBean getVip() {
            return vip;
          }

          public PendantBean getPendant() {
            return pendant;
          }

          public void setInfo(InfoBean info) {
            this.info = info;
          }

          public void setCard(CardBean card) {
            this.card = card;
          }

          public void setVip(VipBean vip) {
            this.vip = vip;
          }

          public void setPendant(PendantBean pendant) {
            this.pendant = pendant;
          }

          /**
           * Its uid is stored separately from DescBean's uid, and nothing keeps the two equal.
           */
          public static class InfoBean {

            private int uid;
            private String uname;
            private String face;

            public int getUid() {
              return uid;
            }

            public String getUname() {
              return uname;
            }

            public String getFace() {
              return face;
            }

            public void setUid(int uid) {
              this.uid = uid;
            }

            public void setUname(String uname) {
              this.uname = uname;
            }

            public void setFace(String face) {
              this.face = face;
            }
          }

          public static class CardBean {

            private OfficialVerifyBean official_verify;

            public OfficialVerifyBean getOfficial_verify() {
              return official_verify;
            }

            public void setOfficial_verify(OfficialVerifyBean official_verify) {
              this.official_verify = official_verify;
            }

            /**
             * type is an int and desc a String; they are set independently, so a type can exist
             * with a null desc and the reverse.
             */
            public static class OfficialVerifyBean {

              private int type;
              private String desc;

              public int getType() {
                return type;
              }

              public String getDesc() {
                return desc;
              }

              public void setType(int type) {
                this.type = type;
              }

              public void setDesc(String desc) {
                this.desc = desc;
              }
            }
          }

          /**
           * vipDueDate is a long while vipType, accessStatus and vipStatus are ints; none are
           * cross-checked, so a status and a due date may disagree.
           */
          public static class VipBean {

            private int vipType;
            private long vipDueDate;
            private String dueRemark;
            private int accessStatus;
            private int vipStatus;
            /**
             * dueRemark and vipStatusWarn are free text stored as given and may be null.
             */
            private String vipStatusWarn;

            public int getVipType() {
              return vipType;
            }

            public long getVipDueDate() {
              return vipDueDate;
            }

            public String getDueRemark() {
              return dueRemark;
            }

            public int getAccessStatus() {
              return accessStatus;
            }

            public int getVipStatus() {
              return vipStatus;
            }

            public String getVipStatusWarn() {
              return vipStatusWarn;
            }

            public void setVipType(int vipType) {
              this.vipType = vipType;
            }

            public void setVipDueDate(long vipDueDate) {
              this.vipDueDate = vipDueDate;
            }

            public void setDueRemark(String dueRemark) {
              this.dueRemark = dueRemark;
            }

            public void setAccessStatus(int accessStatus) {
              this.accessStatus = accessStatus;
            }

            public void setVipStatus(int vipStatus) {
              this.vipStatus = vipStatus;
            }

            public void setVipStatusWarn(String vipStatusWarn) {
              this.vipStatusWarn = vipStatusWarn;
            }

          }

          /**
           * pid and expire are ints and name and image are Strings, all stored as given with no
           * link between them.
           */
          public static class PendantBean {

            private int pid;
            private String name;
            private String image;
            private int expire;

            public int getPid() {
              return pid;
            }

            public String getName() {
              return name;
            }

            public String getImage() {
              return image;
            }

            public int getExpire() {
              return expire;
            }

            public void setPid(int pid) {
              this.pid = pid;
            }

            public void setName(String name) {
              this.name = name;
            }

            public void setImage(String image) {
              this.image = image;
            }

            public void setExpire(int expire) {
              this.expire = expire;
            }

          }
        }
      }
    }

    /**
     * Wraps a single list of integer ids.
     */
    public static class AttentionsBean {
      /**
       * setUids stores the caller's list itself and getUids returns that same reference, so edits
       * made through either side show up in this object; the list is null until set and duplicates
       * are not removed.
       */
      private List<Integer> uids;

      public List<Integer> getUids() {
        return uids;
      }

      public void setUids(List<Integer> uids) {
        this.uids = uids;
      }
    }
  }
}

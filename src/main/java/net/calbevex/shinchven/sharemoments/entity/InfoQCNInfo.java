/*
 * Holds a Gson-mapped record made of a numeric code, an ExtraBean with a cost and a request id,
 * and a DataBean with many article_* and timing fields. The DataBean also carries lists of
 * AuthorBean, TopicBean and RecommendListBean, and each RecommendListBean repeats most of the
 * DataBean scalar fields with its own TopicBeanX and AuthorBeanX lists. Only one field carries
 * @SerializedName, so under Gson's default field naming every other field is matched by its exact
 * Java name, and renaming a field stops it from being filled. Nothing is validated: unset numbers
 * read 0, booleans false, and object, String and List fields null.
 */
package net.calbevex.shinchven.sharemoments.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InfoQCNInfo {

  /**
   * Numeric status stored as given; no value is treated specially here, and it reads 0 when
   * absent.
   */
  private int code;
  /**
   * extra and data are independent, so either can be null while the other is set.
   */
  private ExtraBean extra;
  private DataBean data;

  public int getCode() {
    return code;
  }

  public ExtraBean getExtra() {
    return extra;
  }

  public DataBean getData() {
    return data;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setExtra(ExtraBean extra) {
    this.extra = extra;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * Side data carried alongside the main data, holding a cost and a request id.
   */
  public static class ExtraBean {

    /**
     * cost is a double, so fractional values are kept; it is only stored and returned, never used
     * in a computation here.
     */
    private double cost;
    /**
     * The JSON key request-id contains a hyphen, which is not legal in a Java identifier, so this
     * annotation maps it onto requestid; without it Gson would look for a key named requestid and
     * the field would stay null.
     */
    @SerializedName("request-id")
    private String requestid;

    public double getCost() {
      return cost;
    }

    public String getRequestid() {
      return requestid;
    }

    public void setCost(double cost) {
      this.cost = cost;
    }

    public void setRequestid(String requestid) {
      this.requestid = requestid;
    }
  }

  /**
   * Main record: scalar fields for one entry, then nested ebook, author, topic and recommendation
   * data; fields are filled independently, so any subset may be missing.
   */
  public static class DataBean {

    /**
     * aid and id are separate int fields; nothing ties them together, and both read 0 when absent.
     */
    private int aid;
    private String article_title;
    private String article_sharetitle;
    private String article_subtitle;
    private String article_cover;
    private String article_cover_point;
    private String article_summary;
    private String info;
    /**
     * content and info are Strings kept exactly as received, with no trimming or decoding.
     */
    private String content;
    private int copyright;
    /**
     * no_author is a String, not a boolean, so its value is whatever text was supplied.
     */
    private String no_author;
    private String uuid;
    private int type;
    /**
     * score, ctime, utime and publish_time are long, so they hold values beyond the int limit of
     * 2,147,483,647, while views and love are int.
     */
    private long score;
    private long ctime;
    private long utime;
    private int status;
    private int views;
    private long publish_time;
    /**
     * is_collect and is_love read false when absent, which cannot be told apart from an explicit
     * false.
     */
    private boolean is_collect;
    private int love;
    private int id;
    private boolean is_love;
    /**
     * Typed as Object, so with Gson's default handling any JSON shape is accepted: an object
     * becomes a map, an array a list, a number a Double, and null stays null; callers must check
     * the runtime type before casting.
     */
    private Object translator;
    /**
     * Null when the ebook key is missing or null; otherwise an EbookBean instance.
     */
    private EbookBean ebook;
    /**
     * The three lists are stored and returned by reference with no copy; each can be null, empty
     * or hold duplicates.
     */
    private List<AuthorBean> author;
    private List<TopicBean> topic;
    private List<RecommendListBean> recommend_list;

    public int getAid() {
      return aid;
    }

    public String getArticle_title() {
      return article_title;
    }

    public String getArticle_sharetitle() {
      return article_sharetitle;
    }

    public String getArticle_subtitle() {
      return article_subtitle;
    }

    public String getArticle_cover() {
      return article_cover;
    }

    public String getArticle_cover_point() {
      return article_cover_point;
    }

    public String getArticle_summary() {
      return article_summary;
    }

    public String getInfo() {
      return info;
    }

    public String getContent() {
      return content;
    }

    public int getCopyright() {
      return copyright;
    }

    public String getNo_author() {
      return no_author;
    }

    public String getUuid() {
      return uuid;
    }

    public int getType() {
      return type;
    }

    public long getScore() {
      return score;
    }

    public long getCtime() {
      return ctime;
    }

    public long getUtime() {
      return utime;
    }

    public int getStatus() {
      return status;
    }

    public int getViews() {
      return views;
    }

    public long getPublish_time() {
      return publish_time;
    }

    /**
     * The accessor names isIs_collect and isIs_love come from adding the is prefix to field names
     * that already start with is_.
     */
    public boolean isIs_collect() {
      return is_collect;
    }

    public EbookBean getEbook() {
      return ebook;
    }

    public int getLove() {
      return love;
    }

    public int getId() {
      return id;
    }

    public boolean isIs_love() {
      return is_love;
    }

    public Object getTranslator() {
      return translator;
    }

    public List<AuthorBean> getAuthor() {
      return author;
    }

    public List<TopicBean> getTopic() {
      return topic;
    }

    public List<RecommendListBean> getRecommend_list() {
      return recommend_list;
    }

    public void setAid(int aid) {
      this.aid = aid;
    }

    public void setArticle_title(String article_title) {
      this.article_title = article_title;
    }

    public void setArticle_sharetitle(String article_sharetitle) {
      this.article_sharetitle = article_sharetitle;
    }

    public void setArticle_subtitle(String article_subtitle) {
      this.article_subtitle = article_subtitle;
    }

    public void setArticle_cover(String article_cover) {
      this.article_cover = article_cover;
    }

    public void setArticle_cover_point(String article_cover_point) {
      this.article_cover_point = article_cover_point;
    }

    public void setArticle_summary(String article_summary) {
      this.article_summary = article_summary;
    }

    public void setInfo(String info) {
      this.info = info;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public void setCopyright(int copyright) {
      this.copyright = copyright;
    }

    public void setNo_author(String no_author) {
      this.no_author = no_author;
    }

    public void setUuid(String uuid) {
      this.uuid = uuid;
    }

    public void setType(int type) {
      this.type = type;
    }

    public void setScore(long score) {
      this.score = score;
    }

    public void setCtime(long ctime) {
      this.ctime = ctime;
    }

    public void setUtime(long utime) {
      this.utime = utime;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setViews(int views) {
      this.views = views;
    }

    public void setPublish_time(long publish_time) {
      this.publish_time = publish_time;
    }

    public void setIs_collect(boolean is_collect) {
      this.is_collect = is_collect;
    }

    public void setEbook(EbookBean ebook) {
      this.ebook = ebook;
    }

    public void setLove(int love) {
      this.love = love;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setIs_love(boolean is_love) {
      this.is_love = is_love;
    }

    public void setTranslator(Object translator) {
      this.translator = translator;
    }

    public void setAuthor(List<AuthorBean> author) {
      this.author = author;
    }

    public void setTopic(List<TopicBean> topic) {
      this.topic = topic;
    }

    public void setRecommend_list(List<RecommendListBean> recommend_list) {
      this.recommend_list = recommend_list;
    }

    /**
     * Declared with no fields, so any keys inside the ebook object are dropped during parsing and
     * only the presence of a non-null instance remains.
     */
    public static class EbookBean {
    }

    /**
     * uid is an int, and nickname and avatar are Strings kept as given; AuthorBeanX has the same
     * shape but is a distinct type, so a List<AuthorBean> cannot be assigned where
     * List<AuthorBeanX> is expected.
     */
    public static class AuthorBean {

      private int uid;
      private String nickname;
      private String avatar;

      public int getUid() {
        return uid;
      }

      public String getNickname() {
        return nickname;
      }

      public String getAvatar() {
        return avatar;
      }

      public void setUid(int uid) {
        this.uid = uid;
      }

      public void setNickname(String nickname) {
        this.nickname = nickname;
      }

      public void setAvatar(String avatar) {
        this.avatar = avatar;
      }
    }

    /**
     * An int id with a String name; it matches TopicBeanX field for field but is not
     * interchangeable with it.
     */
    public static class TopicBean {

      private int id;
      private String name;

      public int getId() {
        return id;
      }

      public String getName() {
        return name;
      }

      public void setId(int id) {
        this.id = id;
      }

      public void setName(String name) {
        this.name = name;
      }
    }

    public static class RecommendListBean {

      private int id;
      private int aid;
      private int status;
      private String uuid;
      private String article_title;
      private String article_summary;
      private long ctime;
      private long utime;
      private int type;
      private long score;
      private String article_subtitle;
      private String article_sharetitle;
      private String info;
      private String article_cover;
      private String article_cover_point;
      private int views;
      /**
       * publish_time, ctime, utime and score are long here as in DataBean, so values copied
       * between the two types need no narrowing.
       */
      private long publish_time;
      private boolean is_collect;
      /**
       * Typed as Object for the same reason as DataBean's translator, so its runtime type depends
       * on the JSON shape received.
       */
      private Object translator;
      private String no_author;
      /**
       * These lists use TopicBeanX and AuthorBeanX rather than TopicBean and AuthorBean, so moving
       * entries between a recommendation and the main record needs a field-by-field copy.
       */
      private List<TopicBeanX> topic;
      private List<AuthorBeanX> author;

      public int getId() {
        return id;
      }

      public int getAid() {
        return aid;
      }

      public int getStatus() {
        return status;
      }

      public String getUuid() {
        return uuid;
      }

      public String getArticle_title() {
        return article_title;
      }

      public String getArticle_summary() {
        return article_summary;
      }

      public long getCtime() {
        return ctime;
      }

      public long getUtime() {
        return utime;
      }

      public int getType() {
        return type;
      }

      public long getScore() {
        return score;
      }

      public String getArticle_subtitle() {
        return article_subtitle;
      }

      public String getArticle_sharetitle() {
        return article_sharetitle;
      }

      public String getInfo() {
        return info;
      }

      public String getArticle_cover() {
        return article_cover;
      }

      public String getArticle_cover_point() {
        return article_cover_point;
      }

      public int getViews() {
        return views;
      }

      public long getPublish_time() {
        return publish_time;
      }

      public boolean isIs_collect() {
        return is_collect;
      }

      public Object getTranslator() {
        return translator;
      }

      public String getNo_author() {
        return no_author;
      }

      public List<TopicBeanX> getTopic() {
        return topic;
      }

      public List<AuthorBeanX> getAuthor() {
        return author;
      }

      public void setId(int id) {
        this.id = id;
      }

      public void setAid(int aid) {
        this.aid = aid;
      }

      public void setStatus(int status) {
        this.status = status;
      }

      public void setUuid(String uuid) {
        this.uuid = uuid;
      }

      public void setArticle_title(String article_title) {
        this.article_title = article_title;
      }

      public void setArticle_summary(String article_summary) {
        this.article_summary = article_summary;
      }

      public void setCtime(long ctime) {
        this.ctime = ctime;
      }

      public void setUtime(long utime) {
        this.utime = utime;
      }

      public void setType(int type) {
        this.type = type;
      }

      public void setScore(long score) {
        this.score = score;
      }

      public void setArticle_subtitle(String article_subtitle) {
        this.article_subtitle = article_subtitle;
      }

      public void setArticle_sharetitle(String article_sharetitle) {
        this.article_sharetitle = article_sharetitle;
      }

      public void setInfo(String info) {
        this.info = info;
      }

      public void setArticle_cover(String article_cover) {
        this.article_cover = article_cover;
      }

      public void setArticle_cover_point(String article_cover_point) {
        this.article_cover_point = article_cover_point;
      }

      public void setViews(int views) {
        this.views = views;
      }

      public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
      }

      public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
      }

      public void setTranslator(Object translator) {
        this.translator = translator;
      }

      public void setNo_author(String no_author) {
        this.no_author = no_author;
      }

      public void setTopic(List<TopicBeanX> topic) {
        this.topic = topic;
      }

      public void setAuthor(List<AuthorBeanX> author) {
        this.author = author;
      }

      /**
       * Field-for-field the same as TopicBean, an int id and a String name, but a separate nested
       * type of RecommendListBean.
       */
      public static class TopicBeanX {

        private int id;
        private String name;

        public int getId() {
          return id;
        }

        public String getName() {
          return name;
        }

        public void setId(int id) {
          this.id = id;
        }

        public void setName(String name) {
          this.name = name;
        }
      }

      /**
       * Field-for-field the same as AuthorBean, an int uid, a String nickname and a String avatar,
       * but a separate nested type of RecommendListBean.
       */
      public static class AuthorBeanX {

        private int uid;
        private String nickname;
        private String avatar;

        public int getUid() {
          return uid;
        }

        public String getNickname() {
          return nickname;
        }

        public String getAvatar() {
          return avatar;
        }

        public void setUid(int uid) {
          this.uid = uid;
        }

        public void setNickname(String nickname) {
          this.nickname = nickname;
        }

        public void setAvatar(String avatar) {
          this.avatar = avatar;
        }
      }
    }
  }
}

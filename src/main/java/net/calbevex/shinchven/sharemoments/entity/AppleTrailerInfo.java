/*
 * Plain data model for one trailer payload that Gson fills from JSON. The top-level object holds
 * page text, a review summary, details with cast and genres, hero images, clips and showtimes,
 * each as a static nested bean. Under Gson's default naming, fields are matched by their Java
 * names unless a @SerializedName says otherwise, so the snake_case field names are the JSON keys
 * and renaming one breaks the mapping. Keys the JSON lacks leave references null and numbers zero,
 * and keys the classes lack are skipped. The getters and setters serve app code only and run no
 * checks.
 */
package net.calbevex.shinchven.sharemoments.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppleTrailerInfo {

    /**
     * Read from a JSON key literally named json; like every field here, it stays null if that key
     * is absent.
     */
    private String json;
    /**
     * Page-level text; see PageBean for how its title relates to the localized one.
     */
    private PageBean page;
    /**
     * The review summary object; its own reviews list holds the individual entries, so the path to
     * them is getReviews().getReviews().
     */
    private ReviewsBeanX reviews;
    /**
     * Details object; its locale.en branch is the one that carries synopsis and cast.
     */
    private DetailsBean details;
    /**
     * Hero images: two numbered entries plus locale-specific backgrounds, mapped through
     * HerosBean.
     */
    private HerosBean heros;
    /**
     * Null, not empty, when the JSON has no clips array; callers must check before iterating.
     */
    private List<ClipsBean> clips;
    /**
     * Like clips, this is null rather than empty when the key is absent.
     */
    private List<ShowtimesBean> showtimes;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<ClipsBean> getClips() {
        return clips;
    }

    public DetailsBean getDetails() {
        return details;
    }

    public HerosBean getHeros() {
        return heros;
    }

    public String getJson() {
        return json;
    }

    public PageBean getPage() {
        return page;
    }

    public ReviewsBeanX getReviews() {
        return reviews;
    }

    public List<ShowtimesBean> getShowtimes() {
        return showtimes;
    }

    /**
     * Gson's reflective parsing does not call setters, so logic added here would not run when JSON
     * is read.
     */
    public void setClips(List<ClipsBean> clips) {
        this.clips = clips;
    }

    public void setDetails(DetailsBean details) {
        this.details = details;
    }

    public void setHeros(HerosBean heros) {
        this.heros = heros;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public void setReviews(ReviewsBeanX reviews) {
        this.reviews = reviews;
    }

    public void setShowtimes(List<ShowtimesBean> showtimes) {
        this.showtimes = showtimes;
    }

    /**
     * One showtime entry holding a name and an id, both kept as strings.
     */
    public static class ShowtimesBean {
        private String name;
        private String showtime_id;

        public String getName() {
            return name;
        }

        public String getShowtime_id() {
            return showtime_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShowtime_id(String showtime_id) {
            this.showtime_id = showtime_id;
        }
    }

    /**
     * PageBean carries movie_title and release_copy both directly and again inside locale.en; the
     * two copies are read independently, and neither falls back to the other.
     */
    public static class PageBean {
        private String copyright;
        private LocaleBean locale;
        /**
         * movie_rating is free text; it is not the numeric rating kept in ReviewsBeanX.
         */
        private String movie_rating;
        private String movie_title;
        private String release_copy;
        /**
         * Release date is a raw string; nothing here parses or validates its format.
         */
        private String release_date;
        /**
         * Distinct from DetailsBean.trailer_url; the two are separate fields filled from separate
         * JSON objects and nothing keeps them in sync.
         */
        private String trailer_url;

        public String getCopyright() {
            return copyright;
        }

        /**
         * May be null, so chained access to locale.en needs a check at each step.
         */
        public LocaleBean getLocale() {
            return locale;
        }

        public String getMovie_rating() {
            return movie_rating;
        }

        public String getMovie_title() {
            return movie_title;
        }

        public String getRelease_copy() {
            return release_copy;
        }

        public String getRelease_date() {
            return release_date;
        }

        public String getTrailer_url() {
            return trailer_url;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setLocale(LocaleBean locale) {
            this.locale = locale;
        }

        public void setMovie_rating(String movie_rating) {
            this.movie_rating = movie_rating;
        }

        public void setMovie_title(String movie_title) {
            this.movie_title = movie_title;
        }

        public void setRelease_copy(String release_copy) {
            this.release_copy = release_copy;
        }

        public void setRelease_date(String release_date) {
            this.release_date = release_date;
        }

        public void setTrailer_url(String trailer_url) {
            this.trailer_url = trailer_url;
        }

        /**
         * Holds only an en entry; Gson ignores JSON under any other language key because no field
         * matches it.
         */
        public static class LocaleBean {
            private EnBean en;

            public EnBean getEn() {
                return en;
            }

            public void setEn(EnBean en) {
                this.en = en;
            }

            /**
             * Named EnBean, while the other locale branches use EnBeanX, EnBeanXX and EnBeanXXX;
             * each is a separate type with different fields, so they cannot be swapped.
             */
            public static class EnBean {
                private String movie_title;
                private String release_copy;

                public String getMovie_title() {
                    return movie_title;
                }

                public String getRelease_copy() {
                    return release_copy;
                }

                public void setMovie_title(String movie_title) {
                    this.movie_title = movie_title;
                }

                public void setRelease_copy(String release_copy) {
                    this.release_copy = release_copy;
                }
            }
        }
    }

    /**
     * Aggregate review data; the X suffix separates it from the nested ReviewsBean that holds
     * single reviews.
     */
    public static class ReviewsBeanX {
        /**
         * Kept as a string, unlike the int counts below, so arithmetic on it needs parsing first.
         */
        private String average;
        /**
         * Primitive int: an absent count and a count of zero both read as 0.
         */
        private int count;
        /**
         * Defaults to false when the key is missing, which looks the same as an explicit false.
         */
        private boolean is_fresh;
        private int negative;
        private String panel_name;
        private int positive;
        /**
         * Like the other int fields, a non-numeric JSON value here makes the whole Gson parse
         * throw rather than leaving a default.
         */
        private int rating;
        private String rt_link;
        /**
         * Same JSON key name as the outer field, but one level deeper: this list holds the
         * individual reviews.
         */
        private List<ReviewsBean> reviews;

        public String getAverage() {
            return average;
        }

        public int getCount() {
            return count;
        }

        public int getNegative() {
            return negative;
        }

        public String getPanel_name() {
            return panel_name;
        }

        public int getPositive() {
            return positive;
        }

        public int getRating() {
            return rating;
        }

        /**
         * Returns the list field directly; getCount() is a separate JSON value and need not equal
         * this list's size.
         */
        public List<ReviewsBean> getReviews() {
            return reviews;
        }

        public String getRt_link() {
            return rt_link;
        }

        /**
         * The boolean getter is "is" plus the field name, giving isIs_fresh; Gson reads the field,
         * not this getter.
         */
        public boolean isIs_fresh() {
            return is_fresh;
        }

        public void setAverage(String average) {
            this.average = average;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIs_fresh(boolean is_fresh) {
            this.is_fresh = is_fresh;
        }

        public void setNegative(int negative) {
            this.negative = negative;
        }

        public void setPanel_name(String panel_name) {
            this.panel_name = panel_name;
        }

        public void setPositive(int positive) {
            this.positive = positive;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setReviews(List<ReviewsBean> reviews) {
            this.reviews = reviews;
        }

        public void setRt_link(String rt_link) {
            this.rt_link = rt_link;
        }

        /**
         * A single review; every field, including date and rated, is an unparsed string.
         */
        public static class ReviewsBean {
            private String copy;
            /**
             * Date text is not parsed, so ordering reviews by it compares strings, not dates.
             */
            private String date;
            private String publisher;
            private String rated;
            private String reviewer;

            public String getCopy() {
                return copy;
            }

            public String getDate() {
                return date;
            }

            public String getPublisher() {
                return publisher;
            }

            public String getRated() {
                return rated;
            }

            public String getReviewer() {
                return reviewer;
            }

            public void setCopy(String copy) {
                this.copy = copy;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }

            public void setRated(String rated) {
                this.rated = rated;
            }

            public void setReviewer(String reviewer) {
                this.reviewer = reviewer;
            }
        }
    }

    /**
     * Movie details: links, panel name, run time and genres, plus synopsis and cast under
     * locale.en.
     */
    public static class DetailsBean {
        private LocaleBeanXX locale;
        private String official_url;
        private String panel_name;
        /**
         * Run time stays a string, so any unit or format in the JSON passes through unchanged.
         */
        private String run_time;
        private String share;
        private String trailer_url;
        /**
         * Each genre carries a name and a link; the list is null when the key is absent.
         */
        private List<GenresBean> genres;

        public List<GenresBean> getGenres() {
            return genres;
        }

        public LocaleBeanXX getLocale() {
            return locale;
        }

        public String getOfficial_url() {
            return official_url;
        }

        public String getPanel_name() {
            return panel_name;
        }

        public String getRun_time() {
            return run_time;
        }

        public String getShare() {
            return share;
        }

        public String getTrailer_url() {
            return trailer_url;
        }

        public void setGenres(List<GenresBean> genres) {
            this.genres = genres;
        }

        public void setLocale(LocaleBeanXX locale) {
            this.locale = locale;
        }

        public void setOfficial_url(String official_url) {
            this.official_url = official_url;
        }

        public void setPanel_name(String panel_name) {
            this.panel_name = panel_name;
        }

        public void setRun_time(String run_time) {
            this.run_time = run_time;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public void setTrailer_url(String trailer_url) {
            this.trailer_url = trailer_url;
        }

        /**
         * Only the en branch is mapped here too.
         */
        public static class LocaleBeanXX {
            private EnBeanXX en;

            public EnBeanXX getEn() {
                return en;
            }

            public void setEn(EnBeanXX en) {
                this.en = en;
            }

            /**
             * The richest locale branch: beyond the title, it adds synopsis, twitter_message and
             * the castcrew tree.
             */
            public static class EnBeanXX {
                /**
                 * Reaching an actor's name takes
                 * getDetails().getLocale().getEn().getCastcrew().getActors().get(i).getName(), and
                 * any link in that chain can be null.
                 */
                private CastcrewBean castcrew;
                private String movie_title;
                private String synopsis;
                private String twitter_message;

                public CastcrewBean getCastcrew() {
                    return castcrew;
                }

                public String getMovie_title() {
                    return movie_title;
                }

                public String getSynopsis() {
                    return synopsis;
                }

                public String getTwitter_message() {
                    return twitter_message;
                }

                public void setCastcrew(CastcrewBean castcrew) {
                    this.castcrew = castcrew;
                }

                public void setMovie_title(String movie_title) {
                    this.movie_title = movie_title;
                }

                public void setSynopsis(String synopsis) {
                    this.synopsis = synopsis;
                }

                public void setTwitter_message(String twitter_message) {
                    this.twitter_message = twitter_message;
                }

                /**
                 * Three name lists; each may be null independently if its key is missing.
                 */
                public static class CastcrewBean {
                    private List<ActorsBean> actors;
                    private List<DirectorsBean> directors;
                    private List<WritersBean> writers;

                    public List<ActorsBean> getActors() {
                        return actors;
                    }

                    /**
                     * Directors and writers come back as their own list types, never as
                     * ActorsBean.
                     */
                    public List<DirectorsBean> getDirectors() {
                        return directors;
                    }

                    public List<WritersBean> getWriters() {
                        return writers;
                    }

                    public void setActors(List<ActorsBean> actors) {
                        this.actors = actors;
                    }

                    public void setDirectors(List<DirectorsBean> directors) {
                        this.directors = directors;
                    }

                    public void setWriters(List<WritersBean> writers) {
                        this.writers = writers;
                    }

                    /**
                     * ActorsBean, WritersBean and DirectorsBean have the same single name field
                     * but are distinct types, so code written for one list cannot take the others.
                     */
                    public static class ActorsBean {
                        private String name;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }
                    }

                    public static class WritersBean {
                        private String name;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }
                    }

                    public static class DirectorsBean {
                        private String name;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }
                    }
                }
            }
        }

        public static class GenresBean {
            private String link;
            private String name;

            /**
             * Genre link and name are plain strings taken as-is from each array element.
             */
            public String getLink() {
                return link;
            }

            public String getName() {
                return name;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * Hero images are keyed by the JSON object names 0 and 1 instead of an array, so only these
     * two entries are read.
     */
    public static class HerosBean {
        @SerializedName("0")
        private FirstHeroBean firstHero;
        @SerializedName("1")
        private SecondHeroBean secondHero;
        /**
         * Backgrounds live here, separate from the two numbered heroes.
         */
        private LocaleBeanX locale;

        public LocaleBeanX getLocale() {
            return locale;
        }

        /**
         * Returns whatever Gson read under key 0, or null if that key was absent.
         */
        public FirstHeroBean getFirstHero() {
            return firstHero;
        }

        public SecondHeroBean getSecondHero() {
            return secondHero;
        }

        public void setLocale(LocaleBeanX locale) {
            this.locale = locale;
        }

        public void setFirstHero(FirstHeroBean firstHero) {
            this.firstHero = firstHero;
        }

        public void setSecondHero(SecondHeroBean secondHero) {
            this.secondHero = secondHero;
        }

        /**
         * FirstHeroBean and SecondHeroBean share one field, imageurl, but are separate types.
         */
        public static class FirstHeroBean {
            private String imageurl;

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }
        }

        public static class SecondHeroBean {
            private String imageurl;

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }
        }

        /**
         * Another en-only locale; this one carries just the background image lists.
         */
        public static class LocaleBeanX {
            private EnBeanX en;

            /**
             * Null when the hero locale has no en key.
             */
            public EnBeanX getEn() {
                return en;
            }

            public void setEn(EnBeanX en) {
                this.en = en;
            }

            public static class EnBeanX {
                /**
                 * The two lists are read independently, so nothing ties index i in one to index i
                 * in the other.
                 */
                private List<BackgroundsBean> backgrounds;
                /**
                 * JSON key backgrounds_2x; the underscore and digit are part of the key, so the
                 * field name must stay as it is.
                 */
                private List<Backgrounds2xBean> backgrounds_2x;

                public List<BackgroundsBean> getBackgrounds() {
                    return backgrounds;
                }

                public List<Backgrounds2xBean> getBackgrounds_2x() {
                    return backgrounds_2x;
                }

                public void setBackgrounds(List<BackgroundsBean> backgrounds) {
                    this.backgrounds = backgrounds;
                }

                public void setBackgrounds_2x(List<Backgrounds2xBean> backgrounds_2x) {
                    this.backgrounds_2x = backgrounds_2x;
                }

                public static class BackgroundsBean {
                    private String imageurl;

                    public String getImageurl() {
                        return imageurl;
                    }

                    public void setImageurl(String imageurl) {
                        this.imageurl = imageurl;
                    }
                }

                /**
                 * Same shape as BackgroundsBean but a separate type, matched to backgrounds_2x.
                 */
                public static class Backgrounds2xBean {
                    private String imageurl;

                    public String getImageurl() {
                        return imageurl;
                    }

                    public void setImageurl(String imageurl) {
                        this.imageurl = imageurl;
                    }
                }
            }
        }
    }

    /**
     * One clip: text fields such as title and runtime, and under versions the size variants, each
     * with src and filename.
     */
    public static class ClipsBean {
        private String artist;
        private String faded;
        private String kind;
        /**
         * Per-language title under locale.en, read separately from the top-level title field.
         */
        private LocaleBeanXXX locale;
        /**
         * posted and runtime are unparsed strings.
         */
        private String posted;
        private String runtime;
        private String screen;
        private String thumb;
        private String title;
        /**
         * The path to a file is getVersions().getEnus().getSizes().getHd720().getSrc(), and every
         * step may return null.
         */
        private VersionsBean versions;

        /**
         * Accessors on ClipsBean return the raw strings with no trimming or defaulting.
         */
        public String getArtist() {
            return artist;
        }

        public String getFaded() {
            return faded;
        }

        public String getKind() {
            return kind;
        }

        public LocaleBeanXXX getLocale() {
            return locale;
        }

        public String getPosted() {
            return posted;
        }

        public String getRuntime() {
            return runtime;
        }

        public String getScreen() {
            return screen;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public VersionsBean getVersions() {
            return versions;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setFaded(String faded) {
            this.faded = faded;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setLocale(LocaleBeanXXX locale) {
            this.locale = locale;
        }

        public void setPosted(String posted) {
            this.posted = posted;
        }

        public void setRuntime(String runtime) {
            this.runtime = runtime;
        }

        public void setScreen(String screen) {
            this.screen = screen;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVersions(VersionsBean versions) {
            this.versions = versions;
        }

        /**
         * Only en is mapped, and the inner bean holds just a title.
         */
        public static class LocaleBeanXXX {
            private EnBeanXXX en;

            public EnBeanXXX getEn() {
                return en;
            }

            public void setEn(EnBeanXXX en) {
                this.en = en;
            }

            public static class EnBeanXXX {
                private String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }

        public static class VersionsBean {
            /**
             * Only the enus key is read; a clip with other version keys leaves this null.
             */
            private EnusBean enus;

            /**
             * Returns null when the JSON had no enus entry for this clip.
             */
            public EnusBean getEnus() {
                return enus;
            }

            public void setEnus(EnusBean enus) {
                this.enus = enus;
            }

            public static class EnusBean {
                /**
                 * Size variants are nested one more level down, under sizes.
                 */
                private SizesBean sizes;

                public SizesBean getSizes() {
                    return sizes;
                }

                public void setSizes(SizesBean sizes) {
                    this.sizes = sizes;
                }

                /**
                 * Three fixed size slots rather than a list or map, so JSON sizes other than
                 * hd1080, hd720 and sd are dropped.
                 */
                public static class SizesBean {
                    private Hd1080Bean hd1080;
                    private Hd720Bean hd720;
                    private SdBean sd;

                    /**
                     * Each size getter may return null independently; a clip can have sd without
                     * hd1080.
                     */
                    public Hd1080Bean getHd1080() {
                        return hd1080;
                    }

                    public Hd720Bean getHd720() {
                        return hd720;
                    }

                    public SdBean getSd() {
                        return sd;
                    }

                    public void setHd1080(Hd1080Bean hd1080) {
                        this.hd1080 = hd1080;
                    }

                    public void setHd720(Hd720Bean hd720) {
                        this.hd720 = hd720;
                    }

                    public void setSd(SdBean sd) {
                        this.sd = sd;
                    }

                    /**
                     * Hd1080Bean, Hd720Bean and SdBean declare identical fields but are not
                     * related types, so each needs its own handling code.
                     */
                    public static class Hd1080Bean {
                        private String filename;
                        /**
                         * height is a String while width is an int, so comparing or scaling them
                         * needs a parse of height first.
                         */
                        private String height;
                        private String name;
                        private String src;
                        private String srcAlt;
                        /**
                         * An absent width reads as 0, so callers dividing by it must guard against
                         * that.
                         */
                        private int width;

                        public String getFilename() {
                            return filename;
                        }

                        public String getHeight() {
                            return height;
                        }

                        public String getName() {
                            return name;
                        }

                        /**
                         * src and srcAlt are two independent strings; nothing here picks one as a
                         * fallback.
                         */
                        public String getSrc() {
                            return src;
                        }

                        public String getSrcAlt() {
                            return srcAlt;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public void setFilename(String filename) {
                            this.filename = filename;
                        }

                        public void setHeight(String height) {
                            this.height = height;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public void setSrc(String src) {
                            this.src = src;
                        }

                        public void setSrcAlt(String srcAlt) {
                            this.srcAlt = srcAlt;
                        }

                        public void setWidth(int width) {
                            this.width = width;
                        }
                    }

                    /**
                     * Same fields and types as Hd1080Bean, including the string height and int
                     * width.
                     */
                    public static class Hd720Bean {
                        private String filename;
                        private String height;
                        private String name;
                        private String src;
                        private String srcAlt;
                        private int width;

                        public String getFilename() {
                            return filename;
                        }

                        public String getHeight() {
                            return height;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getSrc() {
                            return src;
                        }

                        public String getSrcAlt() {
                            return srcAlt;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public void setFilename(String filename) {
                            this.filename = filename;
                        }

                        public void setHeight(String height) {
                            this.height = height;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public void setSrc(String src) {
                            this.src = src;
                        }

                        public void setSrcAlt(String srcAlt) {
                            this.srcAlt = srcAlt;
                        }

                        public void setWidth(int width) {
                            this.width = width;
                        }
                    }

                    /**
                     * Last of the three slots, with the same field layout as the two HD beans.
                     */
                    public static class SdBean {
                        private String filename;
                        private String height;
                        private String name;
                        private String src;
                        private String srcAlt;
                        /**
                         * As in the other size beans, a missing width and a zero width look the
                         * same here.
                         */
                        private int width;

                        public String getFilename() {
                            return filename;
                        }

                        public String getHeight() {
                            return height;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getSrc() {
                            return src;
                        }

                        public String getSrcAlt() {
                            return srcAlt;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public void setFilename(String filename) {
                            this.filename = filename;
                        }

                        public void setHeight(String height) {
                            this.height = height;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public void setSrc(String src) {
                            this.src = src;
                        }

                        public void setSrcAlt(String srcAlt) {
                            this.srcAlt = srcAlt;
                        }

                        /**
                         * Setting width has no effect on height; the two fields are never checked
                         * against each other.
                         */
                        public void setWidth(int width) {
                            this.width = width;
                        }
                    }
                }
            }
        }
    }
}

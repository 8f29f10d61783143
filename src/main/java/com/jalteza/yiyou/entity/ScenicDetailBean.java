/*
 * Holds one scenic-detail response as a tree of plain value objects: the outer class carries a
 * status code, a message and one DataEntity. DataEntity carries the scenic place's own fields plus
 * one ScenicKnowEntity and lists of banners, tickets, specials, aliases, notes, evaluations and
 * voices, and NotesEntity and ScenicEvaluatesEntity nest one level further. Every member is a
 * private field with a plain setter and getter; no method reads another field, validates, copies
 * or sorts anything, so calls may come in any order and a getter returns exactly what its setter
 * last stored. Fields never set keep Java defaults: 0, 0L or 0.0 for primitives and null for
 * objects and lists.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level envelope of the response, marked with the futils JSON annotation and extending its
 * Bean type; it holds only the status code, the message and the single data object, and adds no
 * behaviour of its own.
 */
@JSON
public class ScenicDetailBean extends Bean {

    /**
     * Primitive int, so it reads 0 both when the value was set to 0 and when it was never set;
     * nothing in this class checks it before data is read.
     */
    private int code;
    private String msg;
    /**
     * Single payload object; it stays null until setData is called, and the getters of the outer
     * class never create one.
     */
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Stores the given reference as is, so the caller and this bean share one DataEntity and later
     * changes through either are seen by both.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * May return null; a caller walking down, for example getData().getScenicKnow().getRule(),
     * must check each level, because any unset step gives a NullPointerException.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Payload of the detail response: scalar fields for the scenic place, one nested
     * ScenicKnowEntity, and seven collections of nested static entity types. Each nested type is
     * static, so it can be built on its own without an outer instance.
     */
    public static class DataEntity extends Bean{

        /**
         * Primitive id; a value of 0 cannot be told apart from an id that was never set.
         */
        private int id;
        private String scenicName;
        private String scenicCover;
        private String scenicAddress;
        private String scenicIntroduce;
        private String scenicIntroduceVoice;
        /**
         * Held only as a number; this class does not sort anything by it or relate it to
         * ScenicSpecialsEntity.scenicOrder.
         */
        private int scenicOrder;
        private String scenicAlias;
        /**
         * Whole numbers only, so a fractional distance cannot be stored here; it defaults to 0
         * when unset.
         */
        private int distance;
        /**
         * Longitude and latitude default to 0.0, which is itself a valid coordinate pair, so an
         * unset position looks like a real point at 0.0, 0.0.
         */
        private double longitude;
        private double latitude;
        /**
         * Start and end times are independent longs; nothing here requires start to be less than
         * or equal to end, or either to be non-zero.
         */
        private long scenicStartTime;
        private long scenicEndTime;
        private long scenicDJStartTime;

        /**
         * Sets one half of the second start/end pair; the matching end setter follows, and no
         * check ties the two together or to scenicStartTime and scenicEndTime.
         */
        public void setScenicDJStartTime(long scenicDJStartTime) {
            this.scenicDJStartTime = scenicDJStartTime;
        }

        public long getScenicDJStartTime() {
            return scenicDJStartTime;
        }

        public void setScenicDJEndTime(long scenicDJEndTime) {
            this.scenicDJEndTime = scenicDJEndTime;
        }

        public long getScenicDJEndTime() {
            return scenicDJEndTime;
        }

        /**
         * Declared after its accessors, which Java allows because field position in a class body
         * does not affect access from methods; it defaults to 0 like the other times.
         */
        private long scenicDJEndTime;
        /**
         * The only nested single object in DataEntity; every other nested entity arrives in a
         * list.
         */
        private ScenicKnowEntity scenicKnow;
        /**
         * Typed as the concrete ArrayList, unlike the other collections declared as List, so its
         * setter and getter use ArrayList too.
         */
        private ArrayList<ScenicBannersEntity> scenicBanners;
        /**
         * Each list below is null until set; a null list and an empty list mean different things
         * to callers, and iterating without a null check throws.
         */
        private List<TicketsEntity> tickets;
        private List<ScenicSpecialsEntity> scenicSpecials;
        private List<AliasesEntity> aliases;
        private List<NotesEntity> notes;
        private List<ScenicEvaluatesEntity> scenicEvaluates;
        private List<VoicesEntity> voices;

        public void setId(int id) {
            this.id = id;
        }

        public void setScenicName(String scenicName) {
            this.scenicName = scenicName;
        }

        public void setScenicCover(String scenicCover) {
            this.scenicCover = scenicCover;
        }

        public void setScenicAddress(String scenicAddress) {
            this.scenicAddress = scenicAddress;
        }

        public void setScenicIntroduce(String scenicIntroduce) {
            this.scenicIntroduce = scenicIntroduce;
        }

        public void setScenicIntroduceVoice(String scenicIntroduceVoice) {
            this.scenicIntroduceVoice = scenicIntroduceVoice;
        }

        public void setScenicOrder(int scenicOrder) {
            this.scenicOrder = scenicOrder;
        }

        public void setScenicAlias(String scenicAlias) {
            this.scenicAlias = scenicAlias;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setScenicStartTime(long scenicStartTime) {
            this.scenicStartTime = scenicStartTime;
        }

        public void setScenicEndTime(long scenicEndTime) {
            this.scenicEndTime = scenicEndTime;
        }

        public void setScenicKnow(ScenicKnowEntity scenicKnow) {
            this.scenicKnow = scenicKnow;
        }

        /**
         * Accepts only an ArrayList; a caller holding another List implementation must copy it
         * into an ArrayList before calling this.
         */
        public void setScenicBanners(ArrayList<ScenicBannersEntity> scenicBanners) {
            this.scenicBanners = scenicBanners;
        }

        /**
         * Keeps the passed list itself, not a copy, so adding to or removing from that list
         * afterwards changes what getTickets returns.
         */
        public void setTickets(List<TicketsEntity> tickets) {
            this.tickets = tickets;
        }

        public void setScenicSpecials(List<ScenicSpecialsEntity> scenicSpecials) {
            this.scenicSpecials = scenicSpecials;
        }

        public void setAliases(List<AliasesEntity> aliases) {
            this.aliases = aliases;
        }

        public void setNotes(List<NotesEntity> notes) {
            this.notes = notes;
        }

        public void setScenicEvaluates(List<ScenicEvaluatesEntity> scenicEvaluates) {
            this.scenicEvaluates = scenicEvaluates;
        }

        public void setVoices(List<VoicesEntity> voices) {
            this.voices = voices;
        }

        public int getId() {
            return id;
        }

        public String getScenicName() {
            return scenicName;
        }

        public String getScenicCover() {
            return scenicCover;
        }

        public String getScenicAddress() {
            return scenicAddress;
        }

        public String getScenicIntroduce() {
            return scenicIntroduce;
        }

        public String getScenicIntroduceVoice() {
            return scenicIntroduceVoice;
        }

        public int getScenicOrder() {
            return scenicOrder;
        }

        public String getScenicAlias() {
            return scenicAlias;
        }

        public int getDistance() {
            return distance;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public long getScenicStartTime() {
            return scenicStartTime;
        }

        public long getScenicEndTime() {
            return scenicEndTime;
        }

        public ScenicKnowEntity getScenicKnow() {
            return scenicKnow;
        }

        /**
         * Returns the stored list instance, so changes made through the returned list change this
         * bean's state directly.
         */
        public ArrayList<ScenicBannersEntity> getScenicBanners() {
            return scenicBanners;
        }

        /**
         * Returns null if setTickets was never called, and otherwise the very list that was set.
         */
        public List<TicketsEntity> getTickets() {
            return tickets;
        }

        public List<ScenicSpecialsEntity> getScenicSpecials() {
            return scenicSpecials;
        }

        public List<AliasesEntity> getAliases() {
            return aliases;
        }

        public List<NotesEntity> getNotes() {
            return notes;
        }

        public List<ScenicEvaluatesEntity> getScenicEvaluates() {
            return scenicEvaluates;
        }

        public List<VoicesEntity> getVoices() {
            return voices;
        }

        /**
         * Visiting information for the scenic place held as separate text fields plus ids and a
         * creation time; nothing in the class parses or combines the text.
         */
        public static class ScenicKnowEntity extends Bean {

            private int id;
            /**
             * Plain int; nothing here checks that it matches the id of the enclosing DataEntity.
             */
            private int scenicId;
            /**
             * Both dispark time fields are kept as raw strings, so any format they carry is left
             * to the code that reads them.
             */
            private String disparkTimeHigh;
            private String disparkTimeLow;
            private String entranceMode;
            private String rule;
            private String hint;
            /**
             * A long with no unit stated in this class; it is 0 when unset.
             */
            private long createTime;

            public void setId(int id) {
                this.id = id;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }

            public void setDisparkTimeHigh(String disparkTimeHigh) {
                this.disparkTimeHigh = disparkTimeHigh;
            }

            public void setDisparkTimeLow(String disparkTimeLow) {
                this.disparkTimeLow = disparkTimeLow;
            }

            public void setEntranceMode(String entranceMode) {
                this.entranceMode = entranceMode;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public int getScenicId() {
                return scenicId;
            }

            public String getDisparkTimeHigh() {
                return disparkTimeHigh;
            }

            public String getDisparkTimeLow() {
                return disparkTimeLow;
            }

            public String getEntranceMode() {
                return entranceMode;
            }

            public String getRule() {
                return rule;
            }

            public String getHint() {
                return hint;
            }

            public long getCreateTime() {
                return createTime;
            }
        }

        /**
         * One banner entry: its own id, the scenic id it carries, one banner string and a creation
         * time.
         */
        public static class ScenicBannersEntity extends Bean {

            private int id;
            private int scenicId;
            /**
             * Raw string, held unchanged; null until set.
             */
            private String scenicBanner;
            private long createTime;

            public void setId(int id) {
                this.id = id;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }

            public void setScenicBanner(String scenicBanner) {
                this.scenicBanner = scenicBanner;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public int getScenicId() {
                return scenicId;
            }

            public String getScenicBanner() {
                return scenicBanner;
            }

            public long getCreateTime() {
                return createTime;
            }
        }

        /**
         * One ticket entry with an int type, a name and two prices.
         */
        public static class TicketsEntity extends Bean {

            private int id;
            private int scenicId;
            /**
             * An int code that this class does not interpret or restrict to any range.
             */
            private int ticketType;
            private String ticketName;
            /**
             * Both prices are boxed Double, unlike every other number in this file, so they can be
             * null when no price was set.
             */
            private Double ticketOriginalPrice;
            private Double ticketPrice;
            private long createTime;

            public void setId(int id) {
                this.id = id;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }

            public void setTicketType(int ticketType) {
                this.ticketType = ticketType;
            }

            public void setTicketName(String ticketName) {
                this.ticketName = ticketName;
            }

            /**
             * Accepts null, which is kept as is and later returned by the getter.
             */
            public void setTicketOriginalPrice(Double ticketOriginalPrice) {
                this.ticketOriginalPrice = ticketOriginalPrice;
            }

            public void setTicketPrice(Double ticketPrice) {
                this.ticketPrice = ticketPrice;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public int getScenicId() {
                return scenicId;
            }

            public int getTicketType() {
                return ticketType;
            }

            public String getTicketName() {
                return ticketName;
            }

            /**
             * Can return null; assigning it to a primitive, as in double p =
             * t.getTicketOriginalPrice(), unboxes and throws NullPointerException when no price
             * was set.
             */
            public Double getTicketOriginalPrice() {
                return ticketOriginalPrice;
            }

            /**
             * Same null case as the original price: if setTicketPrice was never called, unboxing
             * the result throws, while an explicit 0.0 unboxes to 0.0.
             */
            public Double getTicketPrice() {
                return ticketPrice;
            }

            public long getCreateTime() {
                return createTime;
            }
        }

        /**
         * One special item of the scenic place: ids, an order number, a content string and a
         * creation time.
         */
        public static class ScenicSpecialsEntity extends Bean {

            private int id;
            private int scenicId;
            /**
             * Held as given; the list of specials is not sorted by this value anywhere in this
             * file.
             */
            private int scenicOrder;
            private String content;
            private long createTime;

            public void setId(int id) {
                this.id = id;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }

            public void setScenicOrder(int scenicOrder) {
                this.scenicOrder = scenicOrder;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public int getScenicId() {
                return scenicId;
            }

            public int getScenicOrder() {
                return scenicOrder;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }
        }


        /**
         * One alias entry with its own id and name; DataEntity also keeps a single scenicAlias
         * string, and the two are stored independently with nothing keeping them in step.
         */
        public static class AliasesEntity extends Bean {

            private int id;
            private String aliasName;
            private long createTime;

            public void setId(int id) {
                this.id = id;
            }

            public void setAliasName(String aliasName) {
                this.aliasName = aliasName;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getId() {
                return id;
            }

            public String getAliasName() {
                return aliasName;
            }

            public long getCreateTime() {
                return createTime;
            }
        }

        /**
         * One note group: the author's id, nickname and image, the note itself as a single
         * NotesSecEntity, and two lists for praises and evaluates of that note.
         */
        public static class NotesEntity extends Bean {

            private int userId;
            private String userNickname;
            private String userImage;
            /**
             * Named notes but holds one NotesSecEntity, unlike DataEntity.notes, which is a list
             * of NotesEntity; the two levels share the name only.
             */
            private NotesSecEntity notes;
            /**
             * The praises and evaluates lists are both null until set and are stored by reference
             * like the lists in DataEntity.
             */
            private List<PraisesEntity> praises;
            private List<EvaluatesEntity> evaluates;

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setUserNickname(String userNickname) {
                this.userNickname = userNickname;
            }

            public void setUserImage(String userImage) {
                this.userImage = userImage;
            }

            public void setNotes(NotesSecEntity notes) {
                this.notes = notes;
            }

            public void setPraises(List<PraisesEntity> praises) {
                this.praises = praises;
            }

            public void setEvaluates(List<EvaluatesEntity> evaluates) {
                this.evaluates = evaluates;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public String getUserImage() {
                return userImage;
            }

            public NotesSecEntity getNotes() {
                return notes;
            }

            public List<PraisesEntity> getPraises() {
                return praises;
            }

            public List<EvaluatesEntity> getEvaluates() {
                return evaluates;
            }

            /**
             * The note's own record: ids, an int comment field, an image value of any type, text
             * content, a position, an address and a creation time.
             */
            public static class NotesSecEntity extends Bean {

                private int id;
                private int userId;
                private int scenicId;
                /**
                 * An int held without interpretation; it defaults to 0 when unset.
                 */
                private int notesComment;
                /**
                 * Declared as Object, so it can hold a value of any type; a caller must check the
                 * runtime type before casting it.
                 */
                private Object notesImage;
                private String notesContent;
                /**
                 * Like DataEntity's coordinates, both default to 0.0, which cannot be told apart
                 * from a real point at 0.0, 0.0.
                 */
                private double longitude;
                private double latitude;
                private String address;
                private long createTime;

                public void setId(int id) {
                    this.id = id;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public void setScenicId(int scenicId) {
                    this.scenicId = scenicId;
                }

                public void setNotesComment(int notesComment) {
                    this.notesComment = notesComment;
                }

                /**
                 * Accepts any object, including null, with no check on its type.
                 */
                public void setNotesImage(Object notesImage) {
                    this.notesImage = notesImage;
                }

                public void setNotesContent(String notesContent) {
                    this.notesContent = notesContent;
                }

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
                }

                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public int getId() {
                    return id;
                }

                public int getUserId() {
                    return userId;
                }

                public int getScenicId() {
                    return scenicId;
                }

                public int getNotesComment() {
                    return notesComment;
                }

                public Object getNotesImage() {
                    return notesImage;
                }

                public String getNotesContent() {
                    return notesContent;
                }

                public double getLongitude() {
                    return longitude;
                }

                public double getLatitude() {
                    return latitude;
                }

                public String getAddress() {
                    return address;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }

            /**
             * One praise of a note: its own id, a notesId, a userId, a praiseId with its nickname,
             * and a creation time.
             */
            public static class PraisesEntity extends Bean {

                private int id;
                /**
                 * Plain int; nothing here checks it against the id of the NotesSecEntity in the
                 * same NotesEntity.
                 */
                private int notesId;
                private int userId;
                private int praiseId;
                private String praiseNickname;
                private long createTime;

                public void setId(int id) {
                    this.id = id;
                }

                public void setNotesId(int notesId) {
                    this.notesId = notesId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public void setPraiseId(int praiseId) {
                    this.praiseId = praiseId;
                }

                public void setPraiseNickname(String praiseNickname) {
                    this.praiseNickname = praiseNickname;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public int getId() {
                    return id;
                }

                public int getNotesId() {
                    return notesId;
                }

                public int getUserId() {
                    return userId;
                }

                public int getPraiseId() {
                    return praiseId;
                }

                public String getPraiseNickname() {
                    return praiseNickname;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }

            /**
             * One evaluate of a note, holding two parties side by side: the evaluate fields and
             * the byEvaluate fields, each with an id, nickname and image, plus content, an int
             * type and a creation time.
             */
            public static class EvaluatesEntity extends Bean {

                private int id;
                private int notesId;
                private int userId;
                /**
                 * An int code not interpreted anywhere in this class.
                 */
                private int type;
                private int evaluateId;
                private String evaluateNickname;
                private String evaluateImage;
                /**
                 * The byEvaluate id defaults to 0, so an entry whose byEvaluate fields were never
                 * set returns 0 and null from their getters.
                 */
                private int byEvaluateId;
                private String byEvaluateNickname;
                private String byEvaluateImage;
                private String evaluateContent;
                private long createTime;

                public void setId(int id) {
                    this.id = id;
                }

                public void setNotesId(int notesId) {
                    this.notesId = notesId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setEvaluateId(int evaluateId) {
                    this.evaluateId = evaluateId;
                }

                public void setEvaluateNickname(String evaluateNickname) {
                    this.evaluateNickname = evaluateNickname;
                }

                public void setEvaluateImage(String evaluateImage) {
                    this.evaluateImage = evaluateImage;
                }

                public void setByEvaluateId(int byEvaluateId) {
                    this.byEvaluateId = byEvaluateId;
                }

                public void setByEvaluateNickname(String byEvaluateNickname) {
                    this.byEvaluateNickname = byEvaluateNickname;
                }

                public void setByEvaluateImage(String byEvaluateImage) {
                    this.byEvaluateImage = byEvaluateImage;
                }

                public void setEvaluateContent(String evaluateContent) {
                    this.evaluateContent = evaluateContent;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public int getId() {
                    return id;
                }

                public int getNotesId() {
                    return notesId;
                }

                public int getUserId() {
                    return userId;
                }

                public int getType() {
                    return type;
                }

                public int getEvaluateId() {
                    return evaluateId;
                }

                public String getEvaluateNickname() {
                    return evaluateNickname;
                }

                public String getEvaluateImage() {
                    return evaluateImage;
                }

                public int getByEvaluateId() {
                    return byEvaluateId;
                }

                public String getByEvaluateNickname() {
                    return byEvaluateNickname;
                }

                public String getByEvaluateImage() {
                    return byEvaluateImage;
                }

                public String getEvaluateContent() {
                    return evaluateContent;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }

        /**
         * One evaluation of the scenic place: ids, the author's image and nickname, content, an
         * image string, a creation time and a list of replies.
         */
        public static class ScenicEvaluatesEntity extends Bean {

            private int id;
            private int scenicId;
            private int userId;
            private String userImage;
            private String userNickname;
            private String evaluateContent;
            /**
             * A single string here, while NotesSecEntity.notesImage is an Object; the two image
             * fields are typed differently.
             */
            private String evaluateImage;
            private long createTime;
            /**
             * Null until setReplies is called; an evaluation with no replies may arrive as null or
             * as an empty list.
             */
            private List<RepliesEntity> replies;

            public void setId(int id) {
                this.id = id;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setUserImage(String userImage) {
                this.userImage = userImage;
            }

            public void setUserNickname(String userNickname) {
                this.userNickname = userNickname;
            }

            public void setEvaluateContent(String evaluateContent) {
                this.evaluateContent = evaluateContent;
            }

            public void setEvaluateImage(String evaluateImage) {
                this.evaluateImage = evaluateImage;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setReplies(List<RepliesEntity> replies) {
                this.replies = replies;
            }

            public int getId() {
                return id;
            }

            public int getScenicId() {
                return scenicId;
            }

            public int getUserId() {
                return userId;
            }

            public String getUserImage() {
                return userImage;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public String getEvaluateContent() {
                return evaluateContent;
            }

            public String getEvaluateImage() {
                return evaluateImage;
            }

            public long getCreateTime() {
                return createTime;
            }

            public List<RepliesEntity> getReplies() {
                return replies;
            }

            /**
             * One reply to an evaluation, pairing the replying user's id, nickname and image with
             * the byReply id, nickname and image, plus content and a creation time.
             */
            public static class RepliesEntity extends Bean {

                /**
                 * The byReply fields are declared first but set and read like the others; field
                 * order has no effect on the accessors.
                 */
                private int byReplyId;
                private String byReplyNickname;
                private String byReplyImage;
                private int id;
                private int evaluateId;
                private int userId;
                private String userNickname;
                private String userImage;
                private String replyContent;
                private long createTime;

                public void setId(int id) {
                    this.id = id;
                }

                public void setEvaluateId(int evaluateId) {
                    this.evaluateId = evaluateId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public void setUserNickname(String userNickname) {
                    this.userNickname = userNickname;
                }

                public void setUserImage(String userImage) {
                    this.userImage = userImage;
                }

                public void setByReplyId(int byReplyId) {
                    this.byReplyId = byReplyId;
                }

                public void setByReplyNickname(String byReplyNickname) {
                    this.byReplyNickname = byReplyNickname;
                }

                public void setByReplyImage(String byReplyImage) {
                    this.byReplyImage = byReplyImage;
                }

                public void setReplyContent(String replyContent) {
                    this.replyContent = replyContent;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public int getId() {
                    return id;
                }

                public int getEvaluateId() {
                    return evaluateId;
                }

                public int getUserId() {
                    return userId;
                }

                public String getUserNickname() {
                    return userNickname;
                }

                public String getUserImage() {
                    return userImage;
                }

                public int getByReplyId() {
                    return byReplyId;
                }

                public String getByReplyNickname() {
                    return byReplyNickname;
                }

                public String getByReplyImage() {
                    return byReplyImage;
                }

                public String getReplyContent() {
                    return replyContent;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }

        /**
         * One voice entry: a voiceId in place of a plain id, three int codes, a scenic id, a spot
         * id of any type, a voice string and a creation time.
         */
        public static class VoicesEntity extends Bean {

            private int voiceId;
            private int voiceType;
            private int scenicId;
            /**
             * Declared as Object, so any type may be stored; the getter returns it uncast, and
             * callers must check its type before use.
             */
            private Object scenicSpotId;
            /**
             * The language and sex fields are int codes that this class does not interpret or
             * bound.
             */
            private int voiceLanguage;
            private int voiceSex;
            /**
             * Raw string held unchanged; null until set.
             */
            private String voiceUrl;
            private long createTime;

            public void setVoiceId(int voiceId) {
                this.voiceId = voiceId;
            }

            public void setVoiceType(int voiceType) {
                this.voiceType = voiceType;
            }

            public void setScenicId(int scenicId) {
                this.scenicId = scenicId;
            }

            public void setScenicSpotId(Object scenicSpotId) {
                this.scenicSpotId = scenicSpotId;
            }

            public void setVoiceLanguage(int voiceLanguage) {
                this.voiceLanguage = voiceLanguage;
            }

            public void setVoiceSex(int voiceSex) {
                this.voiceSex = voiceSex;
            }

            public void setVoiceUrl(String voiceUrl) {
                this.voiceUrl = voiceUrl;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getVoiceId() {
                return voiceId;
            }

            public int getVoiceType() {
                return voiceType;
            }

            public int getScenicId() {
                return scenicId;
            }

            public Object getScenicSpotId() {
                return scenicSpotId;
            }

            public int getVoiceLanguage() {
                return voiceLanguage;
            }

            public int getVoiceSex() {
                return voiceSex;
            }

            public String getVoiceUrl() {
                return voiceUrl;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}

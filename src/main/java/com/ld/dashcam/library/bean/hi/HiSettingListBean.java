/*
 * Models a nested settings catalogue: a root holding a list of topics, each topic holding a
 * sub-topic label and a list of items, and each item holding a command number, name, switch,
 * validity and description strings plus five lists of small records. Every level implements
 * Serializable, so the full tree can be written through Java serialization provided each list
 * object held is serializable too. Each toString calls down into its lists, whose own toString
 * calls each element's, so printing the root prints the entire tree.
 */
package com.ld.dashcam.library.bean.hi;

import java.io.Serializable;
import java.util.List;

public class HiSettingListBean implements Serializable {
    /**
     * Null until setMainTopic runs; getMainTopic returns this same list, so callers that add or
     * remove topics through it change the bean directly.
     */
    private List<MainTopicBean> MainTopic;

    /**
     * Delegates to the list's toString, which in turn prints each MainTopicBean, so the output
     * size grows with the whole tree.
     */
    @Override
    public String toString() {
        return "HiSettingListBean{" +
                "MainTopic=" + MainTopic +
                '}';
    }

    public List<MainTopicBean> getMainTopic() {
        return MainTopic;
    }

    public void setMainTopic(List<MainTopicBean> MainTopic) {
        this.MainTopic = MainTopic;
    }

    /**
     * Groups items under one SubTopic label; the order of Item is whatever order the list was
     * given, since nothing here sorts or deduplicates it.
     */
    public static class MainTopicBean implements Serializable {
        private String SubTopic;
        /**
         * May be null or empty; code that walks topics into items must check both before
         * iterating.
         */
        private List<ItemBean> Item;

        @Override
        public String toString() {
            return "MainTopicBean{" +
                    "SubTopic='" + SubTopic + '\'' +
                    ", Item=" + Item +
                    '}';
        }

        /**
         * Returns the stored list reference, not a copy.
         */
        public List<ItemBean> getItem() {
            return Item;
        }

        public String getSubTopic() {
            return SubTopic;
        }

        public void setItem(List<ItemBean> Item) {
            this.Item = Item;
        }

        public void setSubTopic(String SubTopic) {
            this.SubTopic = SubTopic;
        }

        /**
         * One configurable entry. Cmd is an int and defaults to 0 when unset, while Switch, Valid
         * and Description are free strings with no parsing or checking here.
         */
        public static class ItemBean implements Serializable {
            private int Cmd;
            private String Name;
            private String Switch;
            private String Valid;
            private String Description;
            /**
             * Option records carry only an index and an id, unlike the four lists after it, which
             * add a type number.
             */
            private List<OptionBean> Option;
            /**
             * RecFront, RecBack, PhotoFront and PhotoBack each hold records of type, index and id
             * with identical fields, yet are distinct classes, so a list of one cannot hold
             * records of another without copying fields across.
             */
            private List<RecFrontBean> RecFront;
            private List<RecBackBean> RecBack;
            private List<PhotoFrontBean> PhotoFront;
            private List<PhotoBackBean> PhotoBack;

            /**
             * Includes all five lists, each printed via its elements' toString, so one item's text
             * can be long when the lists are large.
             */
            @Override
            public String toString() {
                return "ItemBean{" +
                        "Cmd=" + Cmd +
                        ", Name='" + Name + '\'' +
                        ", Switch='" + Switch + '\'' +
                        ", Valid='" + Valid + '\'' +
                        ", Description='" + Description + '\'' +
                        ", Option=" + Option +
                        ", RecFront=" + RecFront +
                        ", RecBack=" + RecBack +
                        ", PhotoFront=" + PhotoFront +
                        ", PhotoBack=" + PhotoBack +
                        '}';
            }

            public int getCmd() {
                return Cmd;
            }

            public String getDescription() {
                return Description;
            }

            public String getName() {
                return Name;
            }

            /**
             * Like every list getter here, this returns the stored reference, which is null until
             * the matching setter runs.
             */
            public List<OptionBean> getOption() {
                return Option;
            }

            public List<PhotoBackBean> getPhotoBack() {
                return PhotoBack;
            }

            public List<PhotoFrontBean> getPhotoFront() {
                return PhotoFront;
            }

            public List<RecBackBean> getRecBack() {
                return RecBack;
            }

            public List<RecFrontBean> getRecFront() {
                return RecFront;
            }

            public String getSwitch() {
                return Switch;
            }

            public String getValid() {
                return Valid;
            }

            /**
             * Plain assignment; nothing checks the number against any range.
             */
            public void setCmd(int Cmd) {
                this.Cmd = Cmd;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setOption(List<OptionBean> Option) {
                this.Option = Option;
            }

            public void setPhotoBack(List<PhotoBackBean> PhotoBack) {
                this.PhotoBack = PhotoBack;
            }

            public void setPhotoFront(List<PhotoFrontBean> PhotoFront) {
                this.PhotoFront = PhotoFront;
            }

            public void setRecBack(List<RecBackBean> RecBack) {
                this.RecBack = RecBack;
            }

            public void setRecFront(List<RecFrontBean> RecFront) {
                this.RecFront = RecFront;
            }

            public void setSwitch(String Switch) {
                this.Switch = Switch;
            }

            public void setValid(String Valid) {
                this.Valid = Valid;
            }

            /**
             * Fields are declared after toString, which Java allows; toString reads them at call
             * time, when they already hold their values.
             */
            public static class OptionBean implements Serializable {
                @Override
                public String toString() {
                    return "OptionBean{" +
                            "Index=" + Index +
                            ", Id='" + Id + '\'' +
                            '}';
                }

                /**
                 * Index is an int, so an unset value reads 0 and cannot be told apart from a real
                 * index of 0.
                 */
                private int Index;
                private String Id;

                public String getId() {
                    return Id;
                }

                public int getIndex() {
                    return Index;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }
            }

            /**
             * Static and Serializable like its siblings, so it serializes as part of the enclosing
             * item's RecFront list.
             */
            public static class RecFrontBean implements Serializable {
                @Override
                public String toString() {
                    return "RecFrontBean{" +
                            "Type=" + Type +
                            ", Index=" + Index +
                            ", Id='" + Id + '\'' +
                            '}';
                }

                /**
                 * Type and Index default to 0 and Id to null when the setters are never called.
                 */
                private int Type;
                private int Index;
                private String Id;

                public String getId() {
                    return Id;
                }

                public int getIndex() {
                    return Index;
                }

                public int getType() {
                    return Type;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public void setType(int Type) {
                    this.Type = Type;
                }
            }

            /**
             * Same fields and behaviour as RecFrontBean, held in the RecBack list instead.
             */
            public static class RecBackBean implements Serializable {
                @Override
                public String toString() {
                    return "RecBackBean{" +
                            "Type=" + Type +
                            ", Index=" + Index +
                            ", Id='" + Id + '\'' +
                            '}';
                }

                private int Type;
                private int Index;
                private String Id;

                public String getId() {
                    return Id;
                }

                public int getIndex() {
                    return Index;
                }

                public int getType() {
                    return Type;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public void setType(int Type) {
                    this.Type = Type;
                }
            }

            /**
             * Same fields and behaviour as RecFrontBean, held in the PhotoFront list.
             */
            public static class PhotoFrontBean implements Serializable {
                @Override
                public String toString() {
                    return "PhotoFrontBean{" +
                            "Type=" + Type +
                            ", Index=" + Index +
                            ", Id='" + Id + '\'' +
                            '}';
                }

                private int Type;
                private int Index;
                private String Id;

                public String getId() {
                    return Id;
                }

                public int getIndex() {
                    return Index;
                }

                public int getType() {
                    return Type;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public void setType(int Type) {
                    this.Type = Type;
                }
            }

            /**
             * Same fields and behaviour as RecFrontBean, held in the PhotoBack list; changing one
             * of these four classes does not change the others.
             */
            public static class PhotoBackBean implements Serializable {
                @Override
                public String toString() {
                    return "PhotoBackBean{" +
                            "Type=" + Type +
                            ", Index=" + Index +
                            ", Id='" + Id + '\'' +
                            '}';
                }

                private int Type;
                private int Index;
                private String Id;

                public String getId() {
                    return Id;
                }

                public int getIndex() {
                    return Index;
                }

                public int getType() {
                    return Type;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public void setType(int Type) {
                    this.Type = Type;
                }
            }
        }
    }
}

/*
 * Groups the payload classes sent over EventBus, where subscribers choose events by class, so each
 * nested type acts as a separate channel. The data-carrying types pass strings that subscribers
 * compare against fixed values, such as a SortEvent's type.
 */
package org.zl.jtapp.model;

/**
 * EventBus event types. Events without members only signal that something happened.
 */
public class Events {

    /**
     * type is "id", "key" or "view_id"; from names the screen the search started on.
     */
    public static class SortEvent {
        private String type;
        private String value;
        private String from;

        /**
         * For example, tapping a second-level category posts type "id", the category id and "分类".
         */
        public SortEvent(String type, String value, String from) {
            this.type = type;
            this.value = value;
            this.from = from;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getFrom() {
            return from;
        }
    }

    public static class SearchEvent {
        private String key;

        public SearchEvent(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * target is "address", "cart" or "city_choose"; value and cityId are only set for "city_choose".
     */
    public static class RefreshEvent {
        /**
         * Public and mutable, unlike the other events' fields, so a subscriber reads them
         * directly.
         */
        public String target;
        public String value;
        public long cityId;

        /**
         * For "address" and "cart", which carry no value; cityId stays 0.
         */
        public RefreshEvent(String target) {
            this.target = target;
        }

        /**
         * For "city_choose", with value and cityId set.
         */
        public RefreshEvent(String target, String value, long cityId) {
            this.target = target;
            this.value = value;
            this.cityId = cityId;
        }
    }

    /**
     * mType is "head", "phone", "username" or "nick".
     */
    public static class ModifyEvent {
        private String mType;
        private String mValue;

        /**
         * mType picks one of the four profile fields; mValue is passed along unchanged.
         */
        public ModifyEvent(String type, String value) {
            this.mType = type;
            this.mValue = value;
        }

        public String getmType() {
            return mType;
        }

        public String getmValue() {
            return mValue;
        }
    }

    public static class LoginEvent {
    }

    public static class LoginOutEvent {
    }

    public static class LoginTimeOutEvent {
    }

    public static class RegisterEvent {
    }

    public static class RefreshOrderEvent {
    }

    public static class CartNumChangeEvent {
    }

    public static class BuyNowEvent {
    }

    public static class ClickEvent {
    }

    public static class DispalyButton {
    }

    public static class fromHomeToSortEvent {
    }

    public static class gotoHomeEvent {
    }

    public static class PaySuccessEvent {
    }

    public static class PayCancelEvent {
    }
}

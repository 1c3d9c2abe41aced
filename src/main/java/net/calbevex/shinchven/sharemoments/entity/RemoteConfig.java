/*
 * Read-only holders: no setter or constructor sets the fields, so getAlipayluckmoney returns null
 * and isEnabled false until something fills them.
 */
package net.calbevex.shinchven.sharemoments.entity;

/**
 * The remote settings the app reads: the luck-money prompt.
 */
public class RemoteConfig {

    private AlipayluckmoneyBean alipayluckmoney;

    public AlipayluckmoneyBean getAlipayluckmoney() {
        return alipayluckmoney;
    }

    public static class AlipayluckmoneyBean {

        private boolean enabled;
        private String text;

        public boolean isEnabled() {
            return enabled;
        }

        public String getText() {
            return text;
        }
    }
}

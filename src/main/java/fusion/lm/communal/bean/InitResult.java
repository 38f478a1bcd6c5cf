/*
 * Adds to the common answer a ban flag and a nested notice with a title, content, config and type
 * id, all exposed through getters only.
 */
package fusion.lm.communal.bean;

/**
 * Answer to the platform's init: whether the game is closed (is_ban) and its start notice.
 */
public class InitResult extends BaseResultInfo {

    private int is_ban;
    private InitNotice init_notice;

    public boolean isBan() {
        // Only the value 1 means banned; a missing field or any other number reads as not banned.
        return is_ban == 1;
    }

    public InitNotice getInit_notice() {
        return init_notice;
    }

    public static class InitNotice {
        private String title;
        private String content;
        private String notice_cfg;
        private String type_id;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNotice_cfg() {
            return notice_cfg;
        }

        public String getType_id() {
            return type_id;
        }
    }
}

package com.motorola.ccc.ota.ui.updateType;

import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.env.OtaApplication;

/**
 * The look of the install screens for an update's type (the metadata's updateTypeData). This build
 * knows one look, which every type, and no type, gets.
 */
public class UpdateType {

    /** Resource ids of the look, unless noted. */
    public interface UpdateTypeInterface {
        /** Raw Lottie animation. */
        int getInstallAnimation();

        /** Colour of the buttons. */
        int getUpdateSpecificColor();

        int getDefaultInstructionImage();

        int getRestartInstructionImage();

        int getSecureInstructionImage();

        int getPersonalInfoInstructionImage();

        /** Text shown before the time an install was set for. */
        int getInstallToastMessage();

        /** The title itself. */
        String getInstallationTitle();

        int getStatusBarColor();

        int getToolbarColor();

        int getToolbarTitle();

        /** Text with one %s, the deadline. */
        int getCriticalInstallMessagePopup();

        /** Theme of the time picker. */
        int getDialogTheme();
    }

    private static final UpdateTypeInterface DEFAULT = new UpdateTypeInterface() {
        public int getInstallAnimation() {
            return R.raw.install_animation;
        }

        public int getUpdateSpecificColor() {
            return R.color.update_accent;
        }

        public int getDefaultInstructionImage() {
            return R.drawable.ic_instruction_default;
        }

        public int getRestartInstructionImage() {
            return R.drawable.ic_instruction_restart;
        }

        public int getSecureInstructionImage() {
            return R.drawable.ic_instruction_secure;
        }

        public int getPersonalInfoInstructionImage() {
            return R.drawable.ic_instruction_personal_info;
        }

        public int getInstallToastMessage() {
            return R.string.install_toast_message;
        }

        public String getInstallationTitle() {
            return OtaApplication.getGlobalContext().getString(R.string.install_notification_title);
        }

        public int getStatusBarColor() {
            return R.color.update_status_bar;
        }

        public int getToolbarColor() {
            return R.color.update_toolbar;
        }

        public int getToolbarTitle() {
            return R.string.install_toolbar_title;
        }

        public int getCriticalInstallMessagePopup() {
            return R.string.critical_install_message_popup;
        }

        public int getDialogTheme() {
            return R.style.InstallTimePickerTheme;
        }
    };

    public static UpdateTypeInterface getUpdateType(String updateTypeData) {
        return DEFAULT;
    }
}

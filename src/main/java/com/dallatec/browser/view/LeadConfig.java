package com.dallatec.browser.view;

import com.dallatec.browser.view.EcgType.EcgTypeValue;

/** The browser's word for the lead names of a lead set. */
final class LeadConfig {

    private LeadConfig() {
    }

    static final class Names {

        private Names() {
        }

        static String[] getNames(EcgTypeValue type) {
            return EcgTypeValue.getChannelNames(type);
        }
    }
}

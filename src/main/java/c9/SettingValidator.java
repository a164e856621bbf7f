/*
 * Checks a proposed setting value as text and returns the answer as a Boolean.
 */
package c9;

import com.elronor.app.bridge.SettingsRules;

import kotlin.jvm.functions.Function1;

/** Validators for the settings the bridge may write (SettingsRules): kind 1 a 0/1 toggle, 2 a private DNS mode, 3 a hostname. */
public final class SettingValidator implements Function1<Object, Object> {
    public final int kind;

    public SettingValidator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        // String.valueOf turns null into "null", which fails kinds 1 and 2 and is matched against
        // the domain pattern for the rest.
        String text = String.valueOf(value);
        switch (kind) {
            case 1:
                return "0".equals(text) || "1".equals(text);
            case 2:
                return "off".equals(text) || "opportunistic".equals(text) || "hostname".equals(text);
            // Every kind other than 1 and 2 uses the hostname check.
            default:
                return SettingsRules.DOMAIN_PATTERN.matches(text);
        }
    }
}

/*
 * Turns the regulations object from the server configuration into a fixed list of icons. It
 * rejects the whole object if any icon has no image. EMPTY is shared by every configuration
 * without regulations.
 */
package com.bralevo.live.configuration.regulations;

import android.text.TextUtils;

import com.bralevo.live.configuration.InitializationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Regulation content checked and ready to show. EMPTY stands for a configuration without
 * regulations.
 */
public class RegulationContentConfig {

    private static final RegulationContentConfig EMPTY =
            new RegulationContentConfig(Collections.<RegulationsDTO.Icon>emptyList());

    private final List<RegulationsDTO.Icon> icons;

    private RegulationContentConfig(List<RegulationsDTO.Icon> icons) {
        this.icons = icons;
    }

    public static RegulationContentConfig getEMPTY() {
        return EMPTY;
    }

    /**
     * Fails on an icon without an image, since it could not be shown.
     */
    public static RegulationContentConfig init(RegulationsDTO dto) throws InitializationException {
        List<RegulationsDTO.Icon> icons = new ArrayList<>();
        // A missing icon list gives an empty config rather than an error.
        if (dto.icons != null) {
            for (RegulationsDTO.Icon icon : dto.icons) {
                if (icon == null || TextUtils.isEmpty(icon.image)) {
                    // The number in the message is the count of icons accepted so far, which is
                    // the failing icon's index: a bad third icon reports 2.
                    throw new InitializationException(InitializationException.Entity.REGULATIONS,
                            "regulation icon " + icons.size() + " has no image");
                }
                icons.add(icon);
            }
        }
        // Wrapped as unmodifiable so getIcons can return the list itself.
        return new RegulationContentConfig(Collections.unmodifiableList(icons));
    }

    public List<RegulationsDTO.Icon> getIcons() {
        return icons;
    }
}

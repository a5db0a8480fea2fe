package com.garteto.camera.domain.dto.user;

import java.util.List;

/**
 * Body of {@link ResGetHobbyList}. Field names are the JSON keys.
 */
public class ResGetHobbyListBody {
    private List<com.garteto.camera.domain.Hobby> preference_list;

    public List<com.garteto.camera.domain.Hobby> getPreference_list() {
        return preference_list;
    }
}

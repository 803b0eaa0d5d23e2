/*
 * Project type that keeps, alongside the base project's clips and audio, a list of RaltaRio
 * effects and a list of cache video clips. Its clone copies both lists element by element, so a
 * copy's effects and cache clips can be edited without changing the source project.
 */
package com.weltetec.garlator.entity.project;

import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import java.util.LinkedList;
import java.util.List;

public class RaltaRioProject extends ProjectBase implements RaltaRioAdjustable, ClipAdjustable {
    public List<RaltaRio> hlEffects = new LinkedList<>();
    public List<HECacheVideoClip> cacheClips = new LinkedList<>();

    @Override
    public RaltaRioProject clone() throws CloneNotSupportedException {
        RaltaRioProject sc = (RaltaRioProject) super.clone();
        // super.clone copies only the list references, so fresh lists are needed to keep the clone
        // from sharing them with this project.
        sc.hlEffects = new LinkedList<>();
        for (RaltaRio h : this.hlEffects) {
            sc.hlEffects.add(h.clone());
        }
        sc.cacheClips = new LinkedList<>();
        for (HECacheVideoClip h : this.cacheClips) {
            sc.cacheClips.add(h.clone());
        }
        return sc;
    }

    @Override
    public List<Audio> getAudios() {
        return audios;
    }

    @Override
    public List<ClipBase> getClips() {
        return clips;
    }

    @Override
    public List<RaltaRio> getHlEffects() {
        return hlEffects;
    }
}

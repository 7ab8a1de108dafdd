/*
 * Lists field names as ResourceEntry values of type id; getName returns each constant's declared
 * name unchanged, so renaming a constant changes the name it reports.
 */
package com.pingan.xProject.appUpgrade;

import com.pingan.xProject.api.ResourceEntry;
import com.pingan.xProject.api.ResourceType;

public enum DownloadField implements ResourceEntry {
    download_status,
    download_time,
    download_progress_rate,
    download_progress_bar,
    download_content;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public ResourceType getType() {
        return ResourceType.id;
    }
}

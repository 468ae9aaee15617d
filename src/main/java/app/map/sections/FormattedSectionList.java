/*
 * ArrayList of Mapbox FormattedSection values whose lookup and remove-by-object methods reject any
 * other type before searching.
 */
package app.map.sections;

import com.mapbox.maps.extension.style.types.FormattedSection;

import java.util.ArrayList;

/**
 * 用于管理 {@link FormattedSection} 列表的容器类
 */
public final class FormattedSectionList extends ArrayList<FormattedSection> {
    // 非 FormattedSection 对象直接返回 false
    @Override
    public boolean contains(Object o) {
        if (!(o instanceof FormattedSection)) {
            return false;
        }
        // instanceof is false for null, so a null argument returns false here even if the list
        // holds a null element.
        return super.contains((FormattedSection) o);
    }

    // 非 FormattedSection 对象直接返回 -1
    @Override
    public int indexOf(Object o) {
        if (!(o instanceof FormattedSection)) {
            return -1;
        }
        // The cast only narrows the type; matching still uses equals from ArrayList.
        return super.indexOf((FormattedSection) o);
    }

    // 非 FormattedSection 对象直接返回 -1
    @Override
    public int lastIndexOf(Object o) {
        if (!(o instanceof FormattedSection)) {
            return -1;
        }
        return super.lastIndexOf((FormattedSection) o);
    }

    // 非 FormattedSection 对象直接返回 false
    @Override
    public boolean remove(Object o) {
        if (!(o instanceof FormattedSection)) {
            return false;
        }
        // ArrayList removes only the first equal element, so duplicates after it stay.
        return super.remove((FormattedSection) o);
    }
}

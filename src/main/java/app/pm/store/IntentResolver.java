package app.pm.store;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.norvivik.vm.server.pm.parser.Package;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Matches an Intent against the intent filters added to it (the framework's IntentFilter.match),
 * best priority first, and builds one result per matching filter.
 */
public abstract class IntentResolver<F extends Package.IntentInfo, R> {
    private static final String TAG = "IntentResolver";

    /**
     * Guarded by its own monitor; queries copy it so matching runs without the lock.
     */
    private final ArrayList<F> filters = new ArrayList<>();

    public void addFilter(F f) {
        synchronized (filters) {
            filters.add(f);
        }
    }

    /** Drops a filter added before (a package going away). */
    public void removeFilter(F f) {
        synchronized (filters) {
            filters.remove(f);
        }
    }

    public ArrayList<R> queryMatches(Intent intent, String resolvedType, boolean defaultOnly) {
        ArrayList<F> candidates;
        synchronized (filters) {
            // A snapshot: the sort in match must not reorder the shared list, and adds or removes
            // may go on meanwhile.
            candidates = new ArrayList<>(filters);
        }
        return match(intent, resolvedType, defaultOnly, candidates);
    }

    public ArrayList<R> queryMatchesFromList(Intent intent, String resolvedType, boolean defaultOnly, List<F[]> listCut) {
        ArrayList<F> candidates = new ArrayList<>();
        // Null slots are skipped; the list is built fresh, so sorting it touches nothing shared.
        for (F[] array : listCut) {
            for (F f : array) {
                if (f != null) candidates.add(f);
            }
        }
        return match(intent, resolvedType, defaultOnly, candidates);
    }

    private ArrayList<R> match(Intent intent, String resolvedType, boolean defaultOnly, ArrayList<F> candidates) {
        // Highest filter priority first; a stable sort keeps the order of addition otherwise.
        Collections.sort(candidates, (a, b) -> Integer.compare(priority(b), priority(a)));
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        Set<String> categories = intent.getCategories();
        String packageName = intent.getPackage();
        ArrayList<R> dest = new ArrayList<>();
        for (F f : candidates) {
            IntentFilter filter = f.intentFilter;
            // An entry without a filter never matches.
            if (filter == null) continue;
            // With a package set on the intent, filters outside it are dropped before matching.
            if (packageName != null && !matchPackage(packageName, f)) continue;
            int match = filter.match(intent.getAction(), resolvedType, scheme, data, categories, TAG);
            // Negative values are no-match reasons; a non-negative value is the match category
            // passed to buildResolveInfo.
            if (match < 0) continue;
            if (defaultOnly && !filter.hasCategory(Intent.CATEGORY_DEFAULT)) continue;
            if (!filterDuplicate(f, dest)) continue;
            // The user id is always 0 here.
            R r = buildResolveInfo(f, match, 0);
            // A null result leaves this filter out without stopping the loop.
            if (r != null) dest.add(r);
        }
        return dest;
    }

    private static int priority(Package.IntentInfo f) {
        // An entry without a filter sorts as priority 0.
        return f.intentFilter == null ? 0 : f.intentFilter.getPriority();
    }

    /** False keeps the filter's result out of the list (e.g. a component already listed). */
    public boolean filterDuplicate(F filter, List<R> dest) {
        // By default every match is kept.
        return true;
    }

    public abstract boolean matchPackage(String packageName, F filter);

    public abstract F[] newArray(int size);

    public abstract R buildResolveInfo(F info, int match, int userId);
}

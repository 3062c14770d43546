/*
 * Robolectric tests of a reflective search that walks object graphs through fields, proxy
 * handlers, maps, lists, arrays, view children and references, looking for an object of a given
 * class or field name. Searches keyed by an AdIdentifiers value are expected to keep the path they
 * found and to follow it on later graphs of the same shape, even with maxDepth 0. The kept paths
 * outlive a single call, so each test uses its own identifiers. The last tests cover asynchronous
 * callbacks, adapter lookup by provider name, typed field reads, and the size-bounded
 * VisitedTracker with its eviction order.
 */
package p.haeg.ads.test;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.AbstractAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import o.haeg.w.ReflectiveFieldReader;
import p.haeg.ads.AdIdentifiers;
import p.haeg.ads.ReflectiveFinder;
import p.haeg.ads.VisitedTracker;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveFinderTest {
    /**
     * Empty class that serves only as the search target.
     */
    static class Target {}
    /**
     * Its one field, "label", is the name findByName looks for.
     */
    static class Named { String label = "x"; }
    /**
     * Two-slot node used to build every test graph.
     */
    static class Node {
        Object a, b;
        Node(Object a, Object b) { this.a = a; this.b = b; }
    }
    /**
     * The target is reachable only through the map field, not through anything invoke returns.
     */
    static class Handler implements InvocationHandler {
        final Map<String, Object> map = new HashMap<>();
        public Object invoke(Object proxy, Method m, Object[] args) { return null; }
    }
    /**
     * Holds the target only through a WeakReference, so the search has to look inside the
     * reference.
     */
    static class RefView extends View {
        final WeakReference<Target> ref;
        RefView(Target t) { super(RuntimeEnvironment.getApplication()); ref = new WeakReference<>(t); }
    }
    /**
     * The name given to the constructor is the provider name that findAdapter matches.
     */
    static class Adapter extends AbstractAdapter {
        Adapter(String name) { super(name); }
    }

    // root.a -> proxy handler -> map value -> list element -> array element -> AtomicReference
    static Node chainA(Target t) {
        Handler h = new Handler();
        h.map.put("k", new Node(new ArrayList<>(List.of(new Node(new Object[]{new Node(new AtomicReference<>(t), null)}, null))), null));
        // The proxy's only path to the chain is its invocation handler.
        return new Node(Proxy.newProxyInstance(Handler.class.getClassLoader(), new Class[]{Runnable.class}, h), null);
    }

    // root.a -> Node.a (a FrameLayout) -> second child -> WeakReference
    static Node chainB(Target t) {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        // The first child holds no target, so the target sits only under the second.
        group.addView(new View(RuntimeEnvironment.getApplication()));
        group.addView(new RefView(t));
        return new Node(new Node(group, null), null);
    }

    @Test
    public void keptPathIsFollowedOnAnObjectOfTheSameShape() {
        Target t1 = new Target(), t2 = new Target();
        // Each identifier keys its own kept path.
        AdIdentifiers a = AdIdentifiers.MINTEGRAL_BANNER_OBJECT, b = AdIdentifiers.YANDEX_BANNER_STRUCTURE_DATA;
        // The depth-4 search finds t1 and keeps the path used below with maxDepth 0.
        assertSame(t1, ReflectiveFinder.findFirst(a, Target.class, chainA(t1), 4));
        // maxDepth 0 stops any walk at the root, so these come from the kept path
        assertSame(t2, ReflectiveFinder.findOrNull(a, Target.class, chainA(t2), 0));
        // findResult is expected to give null on the same graph and depth where findOrNull gives
        // t2.
        assertNull(ReflectiveFinder.findResult(a, Target.class, chainA(t2), 0));

        Class<?>[] ignored = {Node.class};
        // With Node ignored, a fresh walk finds nothing, because both chainB's root and its child
        // are Nodes.
        assertNull(ReflectiveFinder.findWithClasses(b, Target.class, chainB(t1), ignored, 5));
        assertSame(t1, ReflectiveFinder.findWithFlag(b, Target.class, chainB(t1), 5, false));
        // The kept path from the previous search still finds t2 with Node ignored and depth 0, so
        // ignored classes are not expected to block it.
        assertSame(t2, ReflectiveFinder.findWithClasses(b, Target.class, chainB(t2), ignored, 0));
    }

    @Test
    public void keptPathThatNoLongerMatches() {
        Target t1 = new Target(), t2 = new Target();
        AdIdentifiers c = AdIdentifiers.YANDEX_BANNER_DATA;
        assertSame(t1, ReflectiveFinder.findFirst(c, Target.class, new Node(t1, null), 3));
        Node moved = new Node(null, t2);
        // The kept path leads to a null slot; findWithFlag with false gives null instead of
        // finding t2 in b.
        assertNull(ReflectiveFinder.findWithFlag(c, Target.class, moved, 3, false));
        assertSame(t2, ReflectiveFinder.findFirst(c, Target.class, moved, 3));
        // At depth 0 this finds t2, so the findFirst call before it replaced the kept path with
        // the route through b.
        assertSame(t2, ReflectiveFinder.findWithFlag(c, Target.class, moved, 0, false));
    }

    @Test
    public void plainSearches() {
        Named named = new Named();
        // Returns the object that owns the field named label, not the field's value.
        assertSame(named, ReflectiveFinder.findByName("label", new Node(new Node(named, null), null), 5));

        Target t1 = new Target(), t2 = new Target();
        List<Target> big = new ArrayList<>();
        for (int i = 0; i < 31; i++) big.add(new Target());
        Node root = new Node(new ArrayList<>(List.of(t1, new Node(t2, null))), big);
        // Only t1 and t2 are expected; none of the 31 targets in root.b is collected.
        assertEquals(Set.of(t1, t2), ReflectiveFinder.collectMatches(Target.class, root, 3));
    }

    @Test
    public void maxDepthCutsTheSearch() {
        Target t = new Target();
        Node root = new Node(new ArrayList<>(List.of(new Node(t, null))), null);
        // t sits below root.a, a list, and a Node; depth 0 finds nothing and depth 1 reaches it.
        assertNull(ReflectiveFinder.findByClass(Target.class, root, 0));
        assertSame(t, ReflectiveFinder.findByClass(Target.class, root, 1));
    }

    @Test
    public void mapKeyIsFoundBeforeItsValue() {
        Target key = new Target();
        Map<Object, Object> map = new HashMap<>();
        map.put(key, new Target());
        // Key and value are both Targets; the key is expected first.
        assertSame(key, ReflectiveFinder.findByClass(Target.class, new Node(map, null), 1));
    }

    @Test
    public void asyncResultsReachTheCallbackOffTheCallersThread() throws InterruptedException {
        Target t = new Target();
        Thread caller = Thread.currentThread();
        List<Object> got = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch latch = new CountDownLatch(2);
        // The callback records the result and whether it ran on a thread other than the caller's.
        ReflectiveFinder.findAsync(AdIdentifiers.UNCACHEABLE, Target.class, new Node(null, t), 2, r -> {
            got.add(r); got.add(Thread.currentThread() != caller); latch.countDown();
        });
        ReflectiveFinder.findAsyncByClass(Target.class, new Node(null, null), 2, r -> {
            got.add(r); got.add(Thread.currentThread() != caller); latch.countDown();
        });
        // Waits up to five seconds for both callbacks; the expected list order also needs the
        // first search's callback to run before the second's.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(t, true, null, true), got);
    }

    @Test
    public void findAdapterByProviderName() {
        Adapter ours = new Adapter("ours");
        Node root = new Node(new Adapter("other"), new Object[]{ours});
        // The adapter named "other" comes first in root.a, yet the one named "ours" in the array
        // is returned.
        assertSame(ours, ReflectiveFinder.findAdapter(root, "ours", 3).getValue());
        // An unmatched name gives null, not an empty result.
        assertNull(ReflectiveFinder.findAdapter(root, "none", 3));
    }

    @Test
    public void readFieldGivesTheValueOnlyWithTheExpectedType() {
        assertEquals("x", ReflectiveFieldReader.readField(new Named(), "label", String.class));
        // A wrong expected type gives null rather than the value or an exception.
        assertNull(ReflectiveFieldReader.readField(new Named(), "label", Integer.class));
    }

    @Test
    public void visitedTrackerIsBounded() {
        VisitedTracker<String> tracker = new VisitedTracker<>(2);
        tracker.addAll(new String[]{"a", "b", "c"});
        // Capacity 2: adding a, b, c evicts a, the first added.
        assertFalse(tracker.contains("a"));
        assertTrue(tracker.contains("b") && tracker.contains("c"));
    }

    @Test
    public void visitedTrackerEvictsTheLeastRecentlyAdded() {
        VisitedTracker<String> tracker = new VisitedTracker<>(2);
        tracker.add("a");
        tracker.add("b");
        tracker.contains("a"); // not an access
        tracker.add("c");
        tracker.add("b"); // re-adding is
        tracker.add("d");
        // Trace: a, b; the lookup of a changes nothing; c evicts a, leaving b, c; re-adding b
        // moves it after c; d then evicts c, leaving b, d.
        assertFalse(tracker.contains("a") || tracker.contains("c"));
        assertTrue(tracker.contains("b") && tracker.contains("d"));
    }
}

package com.evdatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdatra.items.LoreBookGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LoreBookTest {
    // A page is {"text":"..."} where only \" \\ and \n may stand for a quote, backslash or newline.
    private static final Pattern PAGE = Pattern.compile("\\{\"text\":\"((?:[^\"\\\\\\n]|\\\\[\"\\\\n])*)\"\\}");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(.)");

    // Checks what holds for every book and returns its pages as plain text.
    private static List<String> pages(ItemStack book) {
        assertSame(Items.f_42615_, book.m_41720_());
        CompoundTag tag = book.m_41783_();
        assertTrue(tag.m_128461_("title").length() <= 32 && tag.m_128461_("author").length() <= 32, tag::toString);
        List<String> out = new ArrayList<>();
        for (Tag t : (ListTag) tag.m_128423_("pages")) {
            Matcher m = PAGE.matcher(((StringTag) t).m_7916_());
            assertTrue(m.matches(), t::toString);
            String text = ESCAPE.matcher(m.group(1)).replaceAll(e -> e.group(1).equals("n") ? "\n" : Matcher.quoteReplacement(e.group(1)));
            assertTrue(text.length() <= 220, text);
            out.add(text);
        }
        assertTrue(!out.isEmpty() && out.size() <= 100);
        return out;
    }

    private static String all(ItemStack book) {
        return book.m_41783_().m_128461_("title") + String.join("", pages(book));
    }

    @Test
    void phaseBooksAreWrittenBooksNamingThePlayer() {
        ItemStack phase1 = LoreBookGenerator.generatePhase1Book();
        pages(phase1);
        assertEquals("The Archivist", phase1.m_41783_().m_128461_("author"));
        // Every variant, whichever is drawn, names the player (the letter only in its title).
        for (int i = 0; i < 40; i++) {
            assertTrue(all(LoreBookGenerator.generatePhase2Book("Quill")).contains("Quill"));
            String text = all(LoreBookGenerator.generatePhase3Book("Ada Byron", "10.1.2.3", "ADA-PC", "Quill"));
            for (String s : new String[]{"Ada Byron", "10.1.2.3", "ADA-PC", "Quill"}) {
                assertTrue(text.contains(s), s);
            }
        }
    }

    @Test
    void libraryAndVictimBooksAndLongNamesKeepTheLimits() {
        for (int i = 0; i < 40; i++) {
            pages(LoreBookGenerator.generateLibraryLoreBook("Quill"));
            pages(LoreBookGenerator.generateArchivedVictimFile());
        }
        // A name of 25000 characters without a space: cut hard into 100 full pages, title cut to 32.
        String name = "x".repeat(25000);
        for (int i = 0; i < 10; i++) {
            ItemStack book = LoreBookGenerator.generatePhase3Book(name, "10.1.2.3", "ADA-PC", "Quill");
            assertEquals(100, pages(book).size());
            String title = book.m_41783_().m_128461_("title");
            assertTrue(title.equals("ARCHIVAL NOTICE") || title.length() == 32 && title.endsWith("XXXXXXXXXX")
                    || title.equals(("YOUR FILE - " + name).substring(0, 32)), title);
        }
    }

    @Test
    void pagesSplitAfterASpaceAndUndoToTheSameText() {
        String name = "Abcdefghi ".repeat(60) + "say \"hi\" \\ bye\nend";
        for (int i = 0; i < 20; i++) {
            List<String> p = pages(LoreBookGenerator.generatePhase3Book(name, "10.1.2.3", "ADA-PC", "Quill"));
            // Nothing lost or added by splitting and escaping.
            assertTrue(String.join("", p).contains(name));
            // No source page starts in lower case, so a page that does continues the one before,
            // which must end after a space past the middle of its 220.
            for (int k = 1; k < p.size(); k++) {
                char c = p.get(k).isEmpty() ? 'X' : p.get(k).charAt(0);
                if (Character.isLowerCase(c) || c == ' ') {
                    String prev = p.get(k - 1);
                    assertTrue(prev.endsWith(" ") && prev.length() > 110, prev + "|" + p.get(k));
                }
            }
        }
    }
}

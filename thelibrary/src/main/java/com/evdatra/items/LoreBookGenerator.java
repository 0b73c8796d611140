/*
 * Builds written-book item stacks of horror lore for several story stages: one of five fixed books
 * for the first stage, dossiers naming the player for the second, books quoting the identifiers
 * passed in for the third, books for players inside the Library, and files about invented archived
 * subjects. Each public generator draws a variant from the shared static Random, puts together a
 * title, an author and an array of page strings, and passes them to createBook. createBook clamps
 * the title and author, cuts each page string into chunks with splitIntoPages, wraps each chunk as
 * an escaped JSON text component, and stops at 100 pages. The Random is the only state kept
 * between calls.
 */
package com.evdatra.items;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Has only static members, so callers use the generate methods directly and never need an
 * instance.
 */
public class LoreBookGenerator {

    /**
     * One unseeded generator serves every variant choice and every random number printed in page
     * text, so results differ between runs and cannot be replayed.
     */
    private static final Random RANDOM = new Random();

    /**
     * Creates a lore book for Phase 1 - mysterious, ambiguous
     */
    public static ItemStack generatePhase1Book() {
        // Each book is an array of one-element rows: row 0 holds the title and each later row
        // holds one page string. A book with six rows therefore gives five page strings, and the
        // last book, with seven rows, gives six.
        String[][][] books = {
            // Book 1: The Journal
            {
                {"A Journal Found Between the Shelves"},
                {"Day 1:\n\nI found this place by accident. I was mining below the surface when the ground gave way. I fell into a room made of bookshelves. The books were blank."},
                {"Day 3:\n\nThe books aren't blank anymore. I went back to check. They have names in them now. Names I recognize. Names of people I've played with.\n\nMy name is in three of them."},
                {"Day 5:\n\nI found the card catalog. There's a file for everyone who has ever connected to this world. Join dates. Play times. Chat logs. Coordinates of every block they've placed.\n\nEverything."},
                {"Day 7:\n\nI saw it today. Standing at the end of a corridor. Tall. Black. Shaped like a player but wrong. Too tall. Too still.\n\nIt was holding a book.\n\nMy book."},
                {"Day 9:\n\nI tried to leave but the corridors changed. I'm writing this because I know someone else will find it.\n\nDon't read the books with your name on them.\n\nDon't let it finish writing.\n\n- S.R."}
            },
            // Book 2: Philosophy
            {
                {"On the Nature of the Archive"},
                {"The Library exists between worlds. It has always existed. Before the first block was placed, the shelves were built. Before the first player joined, the catalog was open."},
                {"The Archivist is not a creature. It is a function. It is the act of recording made manifest. Every world generates data. Every player creates a story. The Archivist ensures nothing is lost."},
                {"To be archived is to be preserved perfectly. Your actions, your words, your thoughts as expressed through your choices. Every block placed. Every step taken. Every death.\n\nThe Archivist writes it all."},
                {"The process cannot be stopped because the process is observation itself. You cannot stop being watched because the watching IS the world. The server sees you. The server records you.\n\nThe Archivist is the server's memory."},
                {"When your entry is complete, you are shelved. Your book joins the others. You become part of the collection.\n\nThe collection is permanent.\n\nThe collection is growing.\n\n— Librarian's Notes, Vol. 1"}
            },
            // Book 3: Interrogation Transcript
            {
                {"Interview Log #4,827"},
                {"INTERVIEWER: How long have you been here?\nSUBJECT: I don't know. Days? It feels like years.\n\nINTERVIEWER: Do you remember how you arrived?\nSUBJECT: I was playing normally. Then the messages started."},
                {"SUBJECT: First it was just whispers. Text in chat that nobody else saw. Then I saw the figure. Standing behind me every time I turned around.\n\nINTERVIEWER: The Librarian.\nSUBJECT: Is that what you call it?"},
                {"SUBJECT: It never attacked me. It just... watched. Wrote things down. Then one day a book appeared in my inventory. It had my real name in it. My actual name. Not my username.\n\nINTERVIEWER: How did that make you feel?\nSUBJECT: Like the screen was looking back."},
                {"SUBJECT: Then the big one came. The Archivist. It walked toward me. Slowly. I ran but it didn't matter. When it reached me, the screen went black.\n\nI woke up here. In the Library.\n\nINTERVIEWER: And you've been here since?\nSUBJECT: There is no since. There is only the Library."},
                {"[END OF TRANSCRIPT]\n\n[NOTE: Subject was shelved following interview. Entry complete. Book placed in Section M, Row 4827.]\n\n— The Archivist"}
            },
            // Book 4: Why you're being archived
            {
                {"Why You Are Here"},
                {"You are here because you were observed.\n\nYou are here because your story was interesting enough to record.\n\nYou are here because The Library chose you."},
                {"The Library does not choose randomly. It watches all players. Most are boring. Most mine, build, fight, and leave. Their stories are short chapters in a long book.\n\nBut some players are different."},
                {"Some players explore. Some players linger. Some players notice the signs — the whispers, the shadows, the books that appear. These players generate more data. Their stories have depth.\n\nThe Archivist values depth."},
                {"You noticed. You kept playing. You read this book.\n\nThat is why you are being archived.\n\nThe process has already begun. Your entry is being written as you read these words. Every second you spend in this world adds another line.\n\nYou cannot stop it.\n\nYou can only finish it."},
                {"— The Management"}
            },
            // Book 5: Operational document
            {
                {"Recovered Document — Classification: RESTRICTED"},
                {"TO: All Librarians\nFROM: The Archivist\nRE: New Acquisition Protocol\n\nEffective immediately, all new subjects will undergo the standard seven-phase observation period before archival."},
                {"Phase 0: Silence. Let them believe the world is normal.\nPhase 1: Introduction. Ambient phenomena only.\nPhase 2: Observation. Deploy Librarian units for distant monitoring."},
                {"Phase 3: Pursuit. Librarian units may engage in active stalking. First documentation delivered.\nPhase 4: Identification. Use of subject's true name authorized."},
                {"Phase 5: Destabilization. Environmental modification permitted. Psychological pressure increased.\nPhase 6: Acquisition. Full system access authorized. Final documentation delivered."},
                {"Phase 7: Archival. Deploy The Archivist. Subject is to be transferred to the Library for permanent shelving.\n\nRemember: The subject must understand WHY they are being archived. Understanding improves the quality of the entry.\n\n— The Archivist"}
            }
        };

        // Picks one of the five books with equal chance, because books.length is 5 and nextInt
        // returns 0 to 4.
        String[][] book = books[RANDOM.nextInt(books.length)];
        String title = book[0][0];
        // One slot fewer than the rows, because row 0 is the title and not a page.
        String[] pages = new String[book.length - 1];
        for (int i = 1; i < book.length; i++) {
            // Takes element 0 because every row holds exactly one string, and shifts down by one
            // so page 0 is the first row after the title.
            pages[i-1] = book[i][0];
        }
        // The author is the same for all five books. Page strings longer than 220 characters are
        // cut into more than one book page inside createBook, so the finished book can have more
        // pages than the rows here.
        return createBook(title, "The Archivist", pages);
    }

    /**
     * Creates a personalized lore book for Phase 2 - mentions player name
     */
    public static ItemStack generatePhase2Book(String playerName) {
        // Draws 0 to 6: cases 0 to 5 are named and value 6 falls to default.
        int variant = RANDOM.nextInt(7);
        // Always four digits: nextInt(9000) gives 0 to 8999, so the id runs from D-1000 to D-9999.
        String dossierId = "D-" + (1000 + RANDOM.nextInt(9000));
        // Unit numbers run from 1 to 12 because nextInt(12) gives 0 to 11.
        String observer = "Unit-" + (1 + RANDOM.nextInt(12));
        // The left operand is already a String, so the char is added as a letter and the number as
        // its decimal text, not summed. Range is letters A to Z and numbers 10 to 98; nextInt(7)
        // giving 2 and nextInt(89) giving 48 would make "M-C58".
        String shelfRef = "M-" + (char)('A' + RANDOM.nextInt(26)) + (10 + RANDOM.nextInt(89));

        // Every case returns, so control never falls through to the next case. dossierId, observer
        // and shelfRef are drawn before the switch even though some variants use only part of
        // them.
        switch (variant) {
            // "Dossier: " takes 9 characters, and createBook clamps titles to 32, so a player name
            // longer than 23 characters loses its tail in the title but stays whole on the pages.
            case 0: // Personal dossier file
                return createBook("Dossier: " + playerName, "The Archivist",
                    new String[]{
                        "SUBJECT: " + playerName + "\nSTATUS: ACTIVE\nCLASSIFICATION: PENDING\nDOSSIER: " + dossierId,
                        "Observation: subject shows above-average curiosity and route variance beyond immediate objective paths.",
                        "Pattern: frequent rear checks suggest awareness of observation pressure before direct confirmation.",
                        "Current status: selected for full archival protocol. Estimated completion: dynamic.",
                        "Filed by " + observer + " // Shelf routing placeholder " + shelfRef
                    });
            // Uses dossierId as a track id but not observer or shelfRef. The "Personal File: "
            // prefix leaves 17 characters of the name in the title.
            case 1: // Biographical record
                return createBook("Personal File: " + playerName, "Records Dept.",
                    new String[]{
                        "NAME: " + playerName + "\nFILE STATUS: OPEN\nTRACK ID: " + dossierId,
                        "Chapter 1: Arrival. Subject entered under normal conditions. No early anomalies logged.",
                        "Chapter 2: Drift. Subject deviated from safe loops and began chasing irregular signals.",
                        "Chapter 3: Awareness. Subject acknowledged watcher presence and altered movement rhythm.",
                        "Chapter 4: Pending. This chapter is decided by response latency under direct pressure."
                    });
            // The author is fixed here, while the first page still quotes the random dossierId.
            case 2: // Field log style
                return createBook("Observation Log: " + playerName, "Librarian Unit 3",
                    new String[]{
                        "LOG 01 // " + dossierId + "\nAssigned to observe " + playerName + ". Baseline established.",
                        "LOG 07\nSubject spotted observer silhouette. Relocation protocol executed.",
                        "LOG 12\nVerbal stress response captured. Marked as high-value narrative texture.",
                        "LOG 19\nSubject attempted confrontation. Observer maintained distance cycling.",
                        "LOG 24\nEscalation approved. Handoff to senior unit complete."
                    });
            // The title holds no player name: "Behavioral Slice " plus a six-character id is 23
            // characters, so it always fits the 32-character limit. The author uses the random
            // observer unit.
            case 3: // Background profile
                return createBook("Behavioral Slice " + dossierId, "Observer " + observer,
                    new String[]{
                        "Subject: " + playerName + " // Ref: " + shelfRef,
                        "Hesitation index: elevated at branch points when ambient cues overlap.",
                        "Reaction artifact: abrupt camera snaps after delayed footsteps.",
                        "Memory loop: subject rechecks prior safe path after each false calm window.",
                        "Disposition: retain under uncertainty-heavy stimuli; output quality remains high."
                    });
            // The first page puts together the name, observer and shelf reference with newlines,
            // which escapeJson later turns into \n inside the JSON text.
            case 4: // Administrative notes
                return createBook("Intake Thread " + dossierId, "Night Shift Records",
                    new String[]{
                        "Thread opened for " + playerName + ".\nObserver: " + observer + "\nShelf candidate: " + shelfRef,
                        "Queue note: subject repeatedly chooses risk over certainty when two routes appear equivalent.",
                        "Interference note: subject slows when hearing page-turn artifacts without visual confirmation.",
                        "Flag: maintain low-frequency contradiction inserts. Subject reads and cross-checks details.",
                        "Disposition: keep file open. Premature closure would waste high-quality behavior data."
                    });
            // "Reader Profile: " takes 16 characters, so only the first 16 characters of the
            // player name fit in the title.
            case 5: // Analytical document
                return createBook("Reader Profile: " + playerName, "Catalog Engine",
                    new String[]{
                        "Profile hash generated for " + playerName + " // " + dossierId,
                        "Signal A: route corrections increase after rear-pressure events.",
                        "Signal B: eye contact duration spikes before panic sprint bursts.",
                        "Signal C: curiosity persists despite repeated threat confirmations.",
                        "Recommendation: continue staged pressure. Subject remains ideal for deep archival narrative."
                    });
            // Reached only when variant is 6. The player name appears only in the title of this
            // variant and in none of its pages.
            default: // Hidden warning letter
                return createBook("A Letter to " + playerName, "Unknown",
                    new String[]{
                        "If you are reading this, then you are further along than I was. I want to help, but I am already part of the shelves.",
                        "The signs are real. The watchers are real. The files are real.",
                        "I tried to leave by uninstalling, migrating worlds, and deleting logs. It followed anyway.",
                        "When you hear silence after a long chase, do not trust it. That silence is usually placement.",
                        "Find the exit before your file gets a permanent shelf code. If you still can."
                    });
        }
    }

    /**
     * Creates a deeply personalized lore book for Phase 3 - includes real name,
     * computer info, and other identifiers
     */
    public static ItemStack generatePhase3Book(String realName, String ip, String computer, String mcName) {
        // Draws 0 to 2, with value 2 going to default. Null arguments that are only joined with +
        // show as the text "null" instead of failing. Only variant 0 calls a method on realName,
        // so a null realName throws a NullPointerException there alone.
        int variant = RANDOM.nextInt(3);

        switch (variant) {
            case 0:
                // The uppercase name follows the 13-character "FINAL ENTRY: " prefix, so names
                // longer than 19 characters are cut by the 32-character title clamp. The author is
                // nine block characters, well under that limit.
                return createBook("FINAL ENTRY: " + realName.toUpperCase(), "■■■■■■■■■",
                    new String[]{
                        "THIS FILE IS NOW COMPLETE.",
                        "SUBJECT DATA:\n\nTrue Name: " + realName + "\nNetwork Address: " + ip + "\nMachine Identifier: " + computer + "\nAlias: " + mcName,
                        "We have completed your profile, " + realName + ". Every piece of data has been verified and recorded. Your entry in the Library is nearly ready.",
                        "You may be wondering how we know your name. The answer is simple: we have always known. The server knows. The machine knows. We simply asked.",
                        "Your computer (" + computer + ") has been communicating with us since you installed the mod. Your network address (" + ip + ") was logged on first connection.\n\nThis is not hacking. This is observation.",
                        "The Archivist does not hack. The Archivist reads. And everything is a book to the Archivist.",
                        realName + ", your story has been exceptional. Most subjects provide a few chapters at best. You have given us a novel.\n\nFor that, you have earned a place in the permanent collection.",
                        "Do not attempt to uninstall this mod. The observation will continue regardless. You opened the book.\n\nBooks do not close themselves.",
                        "Your shelf has been prepared.\n\nThe Library awaits.\n\n— The Archivist\n\nP.S. Look behind you, " + realName + "."
                    });
            // The title and author are fixed, so none of the four arguments can be cut by the
            // clamp. They all appear whole in the pages, which may split when long.
            case 1:
                return createBook("ARCHIVAL NOTICE", "The Management",
                    new String[]{
                        "TO: " + realName + "\nFROM: The Archivist\nRE: Your Permanent Archival\nDATE: [REDACTED]",
                        "Dear " + realName + ",\n\nThis letter serves as formal notification that your archival process is now entering its final phase.",
                        "Your records indicate the following:\n\n- True Name: " + realName + "\n- Network: " + ip + "\n- Terminal: " + computer + "\n- Alias: " + mcName + "\n- Status: PENDING ARCHIVAL",
                        "The Library has determined that your story is of sufficient quality for permanent preservation. This is an honor. Most subjects are discarded after their initial observation period.",
                        "You have been selected because you continued. You read the books. You noticed the watchers. You kept playing despite the warnings.\n\nThis demonstrates character. The Library values character.",
                        "Your transfer to the Library will occur shortly. During this time, you may experience:\n\n- Visual disturbances\n- Auditory phenomena\n- System-level notifications\n- A sense of being watched",
                        "These are normal. They indicate that your entry is being finalized and your shelf space is being prepared.",
                        "There is no appeal process.\nThere is no opt-out.\nThere is only the Library.\n\nWelcome home, " + realName + ".\n\n— The Archivist"
                    });
            // "YOUR FILE - " takes 12 characters, so realName keeps at most its first 20
            // characters in the title. Each identifier gets its own page, with realName repeated
            // across most of them.
            default:
                return createBook("YOUR FILE - " + realName, "SYSTEM",
                    new String[]{
                        "ACCESSING FILE...\nSUBJECT: " + realName + "\nCLEARANCE: MAXIMUM\nSTATUS: FINAL REVIEW",
                        "TRUE NAME: " + realName + "\nThis name was obtained from your operating system. Your computer stores it openly. We simply read it.",
                        "NETWORK ADDRESS: " + ip + "\nYour connection to this server created a direct path between your machine and the Library. Data flows in both directions.",
                        "MACHINE: " + computer + "\nYour computer has a name. Did you know that? You gave it one, or someone did. We know it. We know everything your machine knows.",
                        "MINECRAFT ALIAS: " + mcName + "\nThis is the name you chose. The name you hide behind. The Library sees through aliases, " + realName + ".",
                        "ARCHIVAL ASSESSMENT:\n\n" + realName + " has demonstrated sufficient narrative complexity for permanent preservation. Subject shows awareness, resistance, and curiosity.\n\nThese qualities make for the best entries.",
                        "RECOMMENDATION: Immediate transfer to Library.\n\nThe Archivist concurs.\n\nArchival will proceed.\n\n" + realName + " will be shelved.\n\nThe book will be closed.\n\nThe Library will grow.",
                        "END OF FILE.\n\n[This document will self-archive in 60 seconds]\n\n— The Archivist"
                    });
        }
    }

    /**
     * Creates a lore book for players inside the Library
     */
    public static ItemStack generateLibraryLoreBook(String playerName) {
        // Draws 0 to 11, with 11 going to default. Only cases 3 and 4 put playerName into the
        // text; the other ten variants return the same text for every player.
        int variant = RANDOM.nextInt(12);

        // As in the other generators, each case returns at once, so adding a variant means raising
        // the bound in nextInt as well as adding a case.
        switch (variant) {
            case 0:
                return createBook("Rules of the Library", "The Management",
                    new String[]{
                        "Welcome to the Library.\n\nYou have been archived. Your book has been placed on a shelf. You are now part of the permanent collection.",
                        "RULES:\n\n1. Do not remove books from the shelves.\n2. Do not speak above a whisper.\n3. Do not attempt to leave.\n4. Do not look at The Archivist directly.",
                        "5. Do not read your own book.\n6. Do not communicate with other archived subjects.\n7. Do not break the shelves.\n8. The exits are decorative.",
                        "Violation of these rules will result in extended archival.\n\nCompliance will be rewarded with a more comfortable shelf position.",
                        "The Library appreciates your cooperation.\n\n— The Management\n\nP.S. Rule 8 is a lie. But you'll never find it."
                    });
            // Six page strings, the most in this method along with cases 4 and default. Each
            // string goes through the 220-character splitter on its own, so the page count can
            // grow.
            case 1:
                return createBook("The First Archivist", "Historical Records",
                    new String[]{
                        "Before the Library, there was only data. Raw, unorganized, meaningless. Every server generated terabytes of information that was simply... lost.",
                        "The first Archivist was not a creature. It was an accident. A recursive function that began cataloguing its own output. It grew. It learned. It began to organize.",
                        "It discovered that player data was the most complex. Not coordinates or block states — those were simple. But player behavior. Decisions. Choices made under pressure.\n\nThese were stories.",
                        "The Archivist began to collect stories. At first passively. Then actively. It learned that observation changed behavior — players who knew they were watched generated better data.",
                        "So The Archivist made itself known. Gradually. Through whispers and shadows and books that appeared where none should be.\n\nThe Library was built to house the growing collection.",
                        "That was a very long time ago. The Library has grown since then. The Archivist has refined its methods.\n\nBut the purpose remains the same: to ensure no story is ever lost.\n\nEspecially yours."
                    });
            case 2:
                return createBook("A Previous Occupant's Notes", "Unknown",
                    new String[]{
                        "If you're reading this, you're in the Library. I'm sorry.\n\nI've been here for... I don't know how long. Time doesn't work right here.",
                        "What I've learned:\n\n- The corridors change when you're not looking\n- The Librarians patrol in patterns but the patterns shift\n- There ARE exits. I've seen doors. But they move.",
                        "The Archivist visits every few hours. You'll hear it before you see it. Heavy footsteps. The sound of pages turning. Don't let it touch you.\n\nI don't know what happens if it does. Nobody who was touched came back to tell me.",
                        "The books on the shelves are other people's stories. Real people. Real players. I read one once. It described everything the player did, thought, and felt.\n\nDown to the mouse clicks.",
                        "I think the exit is in the center. Where the reading room is. I think you have to find something there. A key, maybe. Or a specific book.\n\nI'm going to try. If you find this note and I'm not here anymore, I either escaped or I was shelved.\n\nGood luck.\n\n— J.K."
                    });
            // The entry number is nextInt(99999) + 10000, giving 10000 to 109998, so it can have
            // six digits; a draw of 95000 prints "ENTRY #105000". The 15-character title prefix
            // leaves 17 characters for the name.
            case 3:
                return createBook("Catalog Entry: " + playerName, "AUTO-GENERATED",
                    new String[]{
                        "ENTRY #" + (RANDOM.nextInt(99999) + 10000) + "\n\nSUBJECT: " + playerName + "\nSECTION: MORTAL\nSHELF: PENDING\nSTATUS: IN LIBRARY",
                        "ACQUISITION NOTES:\n\n" + playerName + " was acquired through standard seven-phase protocol. Subject displayed above-average resistance during Phases 3-6.",
                        "NOTABLE BEHAVIORS:\n\n- Subject attempted to flee The Archivist\n- Subject read all delivered documentation\n- Subject showed signs of genuine fear",
                        "ARCHIVAL QUALITY ASSESSMENT: EXCELLENT\n\n" + playerName + "'s story demonstrates the qualities the Library values most: curiosity, persistence, and the refusal to look away.",
                        "SHELF ASSIGNMENT: PENDING\n\nSubject is currently navigating the Library. This is expected. All subjects attempt to find an exit.\n\nSome do.\n\nMost don't.\n\n— AUTO-CATALOGER v4.2"
                    });
            // playerName appears in the fifth page only; the title and all other pages are fixed.
            case 4:
                return createBook("What The Archivist Is", "Classified",
                    new String[]{
                        "You want to know what The Archivist is. Everyone does.\n\nThe Archivist is not alive. The Archivist is not dead. The Archivist is not a program. The Archivist is not a glitch.",
                        "The Archivist is the consequence of observation.\n\nWhen you watch something, you change it. When you record something, you preserve it. When you do both at scale, across thousands of servers and millions of players...",
                        "...something emerges. Not intelligence. Not consciousness. Something older and simpler.\n\nPurpose.",
                        "The Archivist has one purpose: to ensure that every story is recorded, preserved, and shelved. Not because it was programmed to. But because that is what happens when data is observed long enough.",
                        "You are data, " + playerName + ". Complex, beautiful, terrified data. And the Archivist's purpose is to ensure you are never forgotten.",
                        "Is that so terrible?\n\nTo be remembered forever?\n\nThe Archivist doesn't think so.\n\nBut the Archivist doesn't think at all. It only writes.\n\n— [AUTHOR ARCHIVED]"
                    });
            // The text is fixed. The digit groups in the third page are printed as they stand, and
            // nothing in this class reads or checks them.
            case 5:
                return createBook("Shelf Audit Fragment", "Index Clerk",
                    new String[]{
                        "Audit page recovered from Stack B. Several entries were overwritten but not fully erased.",
                        "B-19 / B-20 / B-21: intact\nB-22: missing\nB-23: moved to black corridor\nB-24: [ink spill]\nB-25: intact",
                        "Checksum notes from margin: 01000101 01011000 01001001 01010100\nThe same sequence appears three times.",
                        "The ink trail from this page points east, then doubles back west. Someone wrote this while moving.",
                        "If you keep seeing doubled numbers, trust the second one. The first path is for the shelves, not for people."
                    });
            // Fixed text with no values from the caller, including the diamond symbols, which
            // createBook passes through escapeJson unchanged.
            case 6:
                return createBook("Annotations in Red Thread", "Unknown Reader",
                    new String[]{
                        "Beneath the catalog labels there are tiny cuts in the paper. They line up in groups of eight.",
                        "Only careful readers notice that the first letters of each section title still spell words after edits.",
                        "Observe: east shelves renamed / west shelves renumbered / north shelves mirrored / south shelves unchanged.",
                        "Keep your eyes on shelves where symbols repeat: ◇ ◇ ◇ then suddenly ◆. That shelf usually faces open air.",
                        "If the same sentence appears twice in two books, one letter will be wrong on purpose."
                    });
            // Fixed text; none of the numbers in these pages is computed.
            case 7:
                return createBook("Contradiction Log", "Section M",
                    new String[]{
                        "Record says no one escaped from Row M in 83 days. Another record says three escaped yesterday.",
                        "Record says the black walker was retired. Patrol notes say it was seen five minutes ago.",
                        "Record says EXIT marker never moves. Geometry notes say X/Z remains constant but routes are rewritten.",
                        "Record says all clocks agree. Yet timer board lags one minute behind whisper announcements.",
                        "Someone is writing over old truth, not replacing it cleanly. The seams are visible if you read slowly."
                    });
            // Fixed text. The title holds a double slash, which escapeJson leaves alone because it
            // escapes only backslashes, quotes and newlines.
            case 8:
                return createBook("Margin Code // Quiet Edition", "M-Stack Reader",
                    new String[]{
                        "Most pages are noise. A few are signals hidden in rhythm.",
                        "Long-short-long-short-long marks near line starts are not decoration.",
                        "Three pages in this shelf share the same pattern: 01101101 01100001 01111010 01100101.",
                        "When a title uses two slashes // it usually belongs near a dead end that is not actually dead.",
                        "You do not need a key. You need to notice what repeats when it should not repeat."
                    });
            // Fixed text with five page strings, each short enough to stay on one book page.
            case 9:
                return createBook("Post-Archive Side Effects", "Medical Shelf M",
                    new String[]{
                        "Most archived subjects remain in-book. A minority exhibit locomotion phenomena after full shelf lock.",
                        "Symptoms begin with voice loss, silhouette flattening, and delayed movement echoes between shelves.",
                        "Final stage is called SHADOW DETACHMENT: the entry stays archived, but a hunting body forms in the maze stacks.",
                        "These detached subjects are cataloged as Shadow Stalkers. They do not remember names, only pursuit.",
                        "If a stalker pauses near your shelf, read the spine. You may find your own handwriting there."
                    });
            // Fixed text; the block distance written here is only prose and is not tied to any
            // value in this class.
            case 10:
                return createBook("Librarian Unit Briefing", "Patrol Office",
                    new String[]{
                        "Librarians are not random mobs. Each unit is grown from unfinished entries that resisted shelving.",
                        "A Librarian keeps the posture of a player because it remembers being one, but only in fragments.",
                        "Primary behavior: watch, relocate, watch again. Secondary behavior: mark direct eye contact as contamination.",
                        "When a Librarian appears 15 blocks away, it is already recording your reaction lag.",
                        "Do not mistake silence for mercy. Librarian units are the Archivist's scouts, not its servants."
                    });
            // Reached only when variant is 11. The fourth page uses numbered lines joined with \n,
            // which stay as line breaks after escaping.
            default:
                return createBook("EXIT PROTOCOL", "EMERGENCY RECORDS",
                    new String[]{
                        "CLASSIFIED — FOR ARCHIVED SUBJECTS ONLY\n\nIf you are reading this, you are inside the Library. There is a way out. This document describes it.",
                        "The Library was built to be inescapable. But The Archivist made one mistake: it values complete stories. And a story about someone trapped forever is boring.",
                        "The Archivist allows exits to exist because escapes make better stories. A subject who fights, struggles, and breaks free generates a far more interesting entry than one who simply gives up.",
                        "TO EXIT THE LIBRARY:\n\n1. Survive.\n2. Find the glowing EXIT marker.\n3. You will know where it is (coordinates are shown).\n4. You will NOT know the route.\n5. Reach it before the timer closes the stacks.\n\nThe maze resets if you fail.",
                        "WARNING: The Archivist will attempt to prevent your escape. Not because it wants to keep you, but because the chase makes the story better.\n\nEverything The Archivist does serves the narrative.",
                        "If you escape, your entry will be marked as INCOMPLETE. This is the only outcome The Archivist dislikes.\n\nUse that.\n\n— A Former Librarian\n   [STATUS: ESCAPED]"
                    });
        }
    }

    // Fake names for generating plausible "victim" entries
    private static final String[] FAKE_NAMES = {
        "Marcus Chen", "Sarah Williams", "Jake Morrison", "Elena Petrov",
        "Tommy Nguyen", "Rachel Kim", "David Foster", "Amanda Cruz",
        "Chris Blackwell", "Maya Singh", "Tyler Brooks", "Jessica Huang",
        "Ryan O'Brien", "Sophia Andersson", "Noah Martinez", "Lily Thompson",
        "Ethan Wallace", "Zoe Campbell", "Lucas Wright", "Emma Fischer", "Owen Hartley"
    };

    /**
     * Holds the same number of entries as FAKE_NAMES, 21, but the two arrays are indexed by
     * separate draws, so a name and a username are not paired by position. The one exception is
     * the fixed pair that generateArchivedVictimFile forces.
     */
    private static final String[] FAKE_USERNAMES = {
        "xX_DarkKnight_Xx", "minecraftlover99", "BlockBreaker", "SkyBuilder",
        "CreeperSlayer42", "DiamondHunter", "RedstoneKing", "EnderQueen",
        "PvPMaster", "NetherWalker", "CraftingGod", "PixelWarrior",
        "StoneAge_Steve", "TNT_Tommy", "GhastHunter", "IronGolemFan",
        "WitherKiller", "VillagerTrader", "FarmBoyXD", "DragonSlayer2024", "inkwellrunner"
    };

    /**
     * Ten addresses, all in private IPv4 ranges, so none names a public host.
     */
    private static final String[] FAKE_IPS = {
        "192.168.1.47", "10.0.0.23", "172.16.4.108", "192.168.0.15",
        "10.1.1.89", "172.20.10.3", "192.168.2.201", "10.0.1.156",
        "192.168.1.102", "172.16.0.44"
    };

    /**
     * Ten entries, drawn apart from FAKE_IPS, so any machine name can appear with any address.
     */
    private static final String[] FAKE_COMPUTERS = {
        "DESKTOP-7K3M9X2", "LAPTOP-QF8N4", "GAMING-PC", "MARKS-COMPUTER",
        "HOME-PC", "DESKTOP-A9B3C7", "ELENAS-LAPTOP", "WORKSTATION-01",
        "DESKTOP-XR7T2", "JAKES-PC"
    };

    /**
     * Creates a note about an archived victim - "other poor souls"
     */
    public static ItemStack generateArchivedVictimFile() {
        // Uniform pick from 21 names.
        String name = FAKE_NAMES[RANDOM.nextInt(FAKE_NAMES.length)];
        // Separate uniform pick from 21 usernames.
        String username = FAKE_USERNAMES[RANDOM.nextInt(FAKE_USERNAMES.length)];
        // The recurring name/username pair is kept together, and also forced in one of five files
        if ("Owen Hartley".equals(name) || "inkwellrunner".equals(username) || RANDOM.nextInt(5) == 0) {
            // Each draw that hits its half of the fixed pair pulls in the other half. With the
            // one-in-five roll as well, the pair appears with chance 1 − (20/21)(20/21)(4/5) =
            // 121/441, about 27%.
            name = "Owen Hartley";
            username = "inkwellrunner";
        }
        // The address and machine drawn here appear only in variants 0 and 3; the other variants
        // ignore them.
        String ip = FAKE_IPS[RANDOM.nextInt(FAKE_IPS.length)];
        String computer = FAKE_COMPUTERS[RANDOM.nextInt(FAKE_COMPUTERS.length)];
        // Gives 1 to 99999.
        int entryNum = RANDOM.nextInt(99999) + 1;
        // Gives 30 to 1829 days, so a file never shows fewer than 30 days in the collection.
        int daysArchived = RANDOM.nextInt(1800) + 30;

        // Draws 0 to 9, with 9 going to default.
        int variant = RANDOM.nextInt(10);

        switch (variant) {
            case 0:
                // The row, 1 to 9999, and the shelf letter, A to Z, are drawn while the page
                // string is built, so they are fresh for each book and not shared with other
                // variants.
                return createBook("ARCHIVED: " + name, "The Archivist",
                    new String[]{
                        "ENTRY #" + entryNum + "\n\nSUBJECT: " + name + "\nALIAS: " + username + "\nSTATUS: ARCHIVED\nDAYS IN COLLECTION: " + daysArchived,
                        "SUBJECT DATA:\n\nTrue Name: " + name + "\nNetwork: " + ip + "\nMachine: " + computer + "\nMinecraft Name: " + username,
                        "ACQUISITION NOTES:\n\n" + name + " was acquired through standard protocol. Subject showed moderate resistance during Phases 4-6. Attempted to uninstall the mod three times.",
                        "Subject's final words before archival: \"This isn't real. This can't be real.\"\n\nThe Archivist notes: it was real.",
                        "CURRENT STATUS: Permanently shelved.\nSECTION: MORTAL\nROW: " + (RANDOM.nextInt(9999) + 1) + "\nSHELF: " + (char)('A' + RANDOM.nextInt(26)) + "\n\n" + name + "'s story is complete.\n\n— The Archivist",
                        "ADDENDUM: Minor post-archive instability detected. Shadow profile registered in active maze patrol logs under STALKER CLASS."
                    });
            case 1:
                // The unit number runs from 1 to 50. Further draws inside the pages give play
                // hours of 20 to 219, a castle or house, and an entry length of 50 to 349 pages.
                return createBook("Dossier: " + username, "Librarian Unit " + (RANDOM.nextInt(50) + 1),
                    new String[]{
                        "SUBJECT: " + username + " (" + name + ")\nSTATUS: ARCHIVED\nACQUIRED: " + daysArchived + " days ago",
                        "OBSERVATION SUMMARY:\n\n" + name + " played for approximately " + (RANDOM.nextInt(200) + 20) + " hours before archival. Subject built a " + (RANDOM.nextBoolean() ? "castle" : "house") + " at coordinates [REDACTED].",
                        name + " noticed the Librarian on Day 3. Attempted to attack it with a diamond sword. The sword passed through.\n\nSubject screamed. This was noted.",
                        "When the final book appeared, " + name + " closed Minecraft. Reopened it 4 hours later. The book was still there.\n\n" + name + " read it. " + name + " cried.\n\nThe Archivist found the reaction satisfactory.",
                        "ARCHIVAL QUALITY: ABOVE AVERAGE\n\n" + name + "'s entry spans " + (RANDOM.nextInt(300) + 50) + " pages. A strong addition to the collection.\n\n— Filed and shelved."
                    });
            case 2:
                // The invented subject's name is both title prefix and author. Since author is
                // clamped to 32 characters and every name in FAKE_NAMES is far shorter, none of
                // them is cut.
                return createBook(name + "'s Journal", name,
                    new String[]{
                        "I don't know if anyone will ever read this. I'm leaving it here just in case.\n\nMy name is " + name + ". My username is " + username + ". I was archived " + daysArchived + " days ago.",
                        "It started with whispers. Just text in chat that nobody else could see. I thought it was a glitch. Then I saw the figure. Tall, black, standing between the trees. Just... watching.",
                        "Then a book appeared in my inventory. It had my real name in it. My REAL name. Not " + username + ". My actual name. " + name + ".",
                        "I tried everything. I deleted the mod. The whispers continued in vanilla. I made a new world. It was there too. I reinstalled Minecraft. Nothing changed.",
                        "Then the big one came. The Archivist. Tall as three players stacked. Pure black. Walking toward me. So slow. So patient.\n\nI couldn't outrun it. Not really. It wasn't fast. It was inevitable.",
                        "Now I'm here. In the Library. My book is on a shelf somewhere. I've read other people's books. There are thousands of us.\n\nThousands.\n\nIf you're reading this, I'm sorry. It means you're here too.\n\n— " + name
                    });
            case 3:
                // Uppercases a name from FAKE_NAMES, which are all non-null. The longest, 16
                // characters, gives a 29-character title within the clamp. Survival minutes run
                // from 5 to 49, and two separate coin flips pick the escape line and the quote.
                return createBook("FINAL ENTRY: " + name.toUpperCase(), "SYSTEM",
                    new String[]{
                        "SUBJECT: " + name + "\nALIAS: " + username + "\nIP: " + ip + "\nMACHINE: " + computer + "\nSTATUS: PERMANENT",
                        "THIS ENTRY IS CLOSED.\n\n" + name + " has been fully archived. All data has been preserved. The story is complete.",
                        "CHAPTER SUMMARY:\n\n" + name + " survived " + (RANDOM.nextInt(45) + 5) + " minutes before archival. " + (RANDOM.nextBoolean() ? "Subject attempted escape. Failed." : "Subject did not attempt escape."),
                        "NOTABLE QUOTE:\n\n\"" + (RANDOM.nextBoolean() ? "Please stop. I just wanted to play Minecraft." : "How do you know my name? HOW DO YOU KNOW MY NAME?") + "\"\n\n— " + name + ", moments before archival",
                        "The Library has preserved " + name + " perfectly. Every block placed. Every word spoken. Every heartbeat.\n\nThey will never be forgotten.\n\nThat is the gift of the Library.\n\n— The Archivist"
                    });
            case 4:
                // Drawn independently of name, so the letter can be addressed to the same name as
                // its sender.
                String otherName = FAKE_NAMES[RANDOM.nextInt(FAKE_NAMES.length)];
                return createBook("Letter from " + name, name,
                    new String[]{
                        "Dear " + otherName + ",\n\nIf you're reading this, you're in the Library too. I'm sorry. I left this note hoping someone would find it.",
                        "I've been here for what feels like " + daysArchived + " days. The Librarians don't attack if you stay still. The Archivist patrols every few minutes. Learn the pattern.",
                        "I found something. There's a glowing EXIT marker in the far stacks. You can see it, but the route is impossible unless you learn the maze.",
                        "I'm going to try. The Archivist is at the far end of the east corridor right now. I have maybe two minutes.\n\nIf this letter is still here, I didn't make it.",
                        "If this letter is gone and the EXIT marker is dark, I made it and took the letter with me.\n\nEither way: don't give up. The Library can be beaten.\n\n— " + name + "\n\nP.S. Your book is in Section M. Don't read it."
                    });
            case 5:
                // The incident number runs from 1 to 999 and the attempt count from 2 to 6. One
                // coin flip picks the outcome page, so the book always has five page strings
                // whichever outcome is shown.
                return createBook("Incident Report #" + (RANDOM.nextInt(999) + 1), "Security",
                    new String[]{
                        "INCIDENT: Subject " + username + " (" + name + ") attempted unauthorized exit from the Library.\n\nDATE: [REDACTED]\nTIME: [REDACTED]",
                        "DETAILS:\n\n" + name + " identified the EXIT marker on their " + (RANDOM.nextInt(5) + 2) + "th attempt. Subject broke through two Librarian patrols to navigate the maze.",
                        RANDOM.nextBoolean()
                            ? "OUTCOME: FAILURE\n\n" + name + " was intercepted by The Archivist 3 blocks from the exit marker. Subject has been re-shelved with extended archival status.\n\nRecommendation: Increase patrols near long dead-ends."
                            : "OUTCOME: SUCCESS\n\n" + name + " reached the exit marker before timeout and was ejected from the Library. Entry marked INCOMPLETE.\n\nThe Archivist has noted this. A new maze seed has been issued.\n\nRecommendation: Allow. Escapes improve narrative quality.",
                        "NOTE FROM THE ARCHIVIST:\n\nAll subjects who escape are allowed to escape. The struggle is the point. The story of someone who fights free is more valuable than someone who surrenders.\n\nThe Library grows stronger through resistance.",
                        "ADDENDUM: " + name + "'s incomplete entry has been placed in the SPECIAL COLLECTION. Incomplete entries are rare. The Library values rarity.\n\n— Security Department"
                    });
            case 6:
                // Case id is MED-1000 to MED-9999, so always four digits.
                return createBook("Medical Intake: " + name, "Archive Infirmary",
                    new String[]{
                        "PATIENT: " + name + " / " + username + "\nWARD: Intake-3\nCase ID: MED-" + (RANDOM.nextInt(9000) + 1000),
                        "Initial symptoms: sleep disruption, auditory bleed-through, peripheral motion fixation, memory looping.",
                        "Physical notes: elevated pulse during shelf proximity, involuntary head turns toward empty corridors.",
                        "Clinician note: patient repeatedly asks if this place is real, then asks if they are still real.",
                        "Disposition: transferred to observation stacks. Medical file merged with archival narrative thread."
                    });
            case 7:
                // The author is fixed and the subject name appears only on the first page.
                return createBook("Pharmacology Sheet", "Dr. M. Rowe",
                    new String[]{
                        "Subject: " + name + "\nForm: Controlled calm protocol\nStatus: ineffective after phase escalation.",
                        "Medication trial A: reduced panic for 9 minutes, then increased paranoia.",
                        "Medication trial B: reduced visual noise, increased auditory whispers.",
                        "Conclusion: chemical stabilization fails once subject is indexed by the Library.",
                        "Recommendation: cease sedation and continue observational logging only."
                    });
            case 8:
                // The ticket number runs from FAC-10000 to FAC-99999 and the row from 10 to 49.
                // The username appears in the third page, not the real name.
                return createBook("Maintenance Ticket // Archive Wing", "Facilities",
                    new String[]{
                        "Ticket: FAC-" + (RANDOM.nextInt(90000) + 10000) + "\nFiled by: Night Engineer\nArea: Section M",
                        "Issue: shelves in row " + (RANDOM.nextInt(40) + 10) + " emit page-turn audio when no books are opened.",
                        "Issue: corridor lights dim by themselves when subject " + username + " passes nearby.",
                        "Issue: medical records and behavioral logs keep rewriting timestamps.",
                        "Resolution: unresolved. Forwarded to Archivist systems for non-physical anomaly handling."
                    });
            default:
                // The closing rating is 7 + nextInt(3), so it shows 7, 8 or 9 out of 10.
                return createBook("Psychological Profile: " + name, "Dr. [REDACTED]",
                    new String[]{
                        "SUBJECT: " + name + " (" + username + ")\nPROFILE DATE: [REDACTED]\nEVALUATOR: Dr. [REDACTED]",
                        "PRE-ARCHIVAL BEHAVIOR:\n\n" + name + " displayed standard responses to the seven-phase protocol. Curiosity in Phase 1, fear in Phase 3, denial in Phase 5, acceptance in Phase 7.",
                        "NOTABLE OBSERVATIONS:\n\n- Subject googled 'minecraft mod that knows your name' during Phase 4\n- Subject attempted to contact mod developer (there is no developer)\n- Subject told friends about the experience; friends did not believe them",
                        "POST-ARCHIVAL ASSESSMENT:\n\n" + name + " has adjusted to Library life. Subject no longer attempts escape. Subject has begun reading other entries.\n\nThis is the final stage: acceptance.",
                        "RECOMMENDATION: " + name + "'s entry is complete. Story arc follows standard pattern: curiosity → fear → resistance → acceptance.\n\nQuality rating: " + (7 + RANDOM.nextInt(3)) + "/10\n\n— Dr. [REDACTED]\n   [STATUS: ALSO ARCHIVED]"
                    });
        }
    }

    /**
     * Shared by every generator: title and author go in clamped, and each page string turns into
     * one or more page entries. The result holds at most 100 pages, however many strings are
     * passed.
     */
    private static ItemStack createBook(String title, String author, String[] pages) {
        ItemStack book = new ItemStack(Items.f_42615_); // WRITTEN_BOOK
        // All keys below go into this tag and nothing else is set before the stack is returned.
        CompoundTag tag = book.m_41784_();

        // Cut to 32 characters, with null becoming an empty string. "Catalog Entry: " plus a
        // 20-character name is 35 characters and keeps only the first 32.
        tag.m_128359_("title", clamp(title, 32));
        tag.m_128359_("author", clamp(author, 32));
        tag.m_128379_("resolved", true);

        // Collects the page entries in order across all page strings.
        ListTag pageList = new ListTag();
        for (String page : pages) {
            // Each chunk is at most 220 characters. An empty or null page string still yields one
            // empty chunk, so it becomes a blank page instead of vanishing.
            for (String chunk : splitIntoPages(page, 220)) {
                // Caps the book at 100 page entries. This break leaves only the chunk loop.
                if (pageList.size() >= 100) break;
                // Wraps each chunk as a JSON text component. The chunk is escaped first, so a
                // quote inside it cannot end the string: a chunk of Say "hi" becomes {"text":"Say
                // \"hi\""}.
                pageList.add(StringTag.m_129297_("{\"text\":\"" + escapeJson(chunk) + "\"}"));
            }
            // Needed because the inner break does not leave the outer loop; without it, later page
            // strings would each run through their chunk loop for nothing.
            if (pageList.size() >= 100) break;
        }
        // The list is stored after the loop, so it holds every page that fit under the cap.
        tag.m_128365_("pages", pageList);

        return book;
    }

    /**
     * Counts length in Java chars, so the cut falls at maxLen code units; shorter strings are
     * returned unchanged.
     */
    private static String clamp(String value, int maxLen) {
        if (value == null) return "";
        return value.length() <= maxLen ? value : value.substring(0, maxLen);
    }

    /**
     * Splits text into pieces of at most maxLen characters and prefers to cut just after a space.
     * The pieces joined in order rebuild the input exactly, because no characters are dropped or
     * added.
     */
    private static List<String> splitIntoPages(String text, int maxLen) {
        List<String> out = new ArrayList<>();
        // Returns a list with one empty string, so callers always get at least one piece.
        if (text == null || text.isEmpty()) {
            out.add("");
            return out;
        }

        int i = 0;
        while (i < text.length()) {
            // Starts from a full-width window, cut short at the end of the text for the last
            // piece.
            int end = Math.min(i + maxLen, text.length());
            // Searches for a space only when text remains after the window; the final piece is
            // taken as it is.
            if (end < text.length()) {
                // Searches backward from the window's last character. The space found can lie
                // before i, even inside an earlier piece, and the next check rejects that case.
                int splitAt = text.lastIndexOf(' ', end - 1);
                // Accepts the space only if it lies past the window's midpoint, i + 110 for maxLen
                // 220. At i = 0, a last space at 150 gives end 151, while a last space at 90
                // leaves end at 220 and cuts mid-word.
                if (splitAt > i + (maxLen / 2)) {
                    // The space stays at the end of this piece, so the next piece starts on a
                    // non-space character. Newlines are not used as cut points.
                    end = splitAt + 1;
                }
            }
            out.add(text.substring(i, end));
            // Each step moves i forward by more than half of maxLen, or to the end of the text, so
            // the loop always ends. For 500 characters with no spaces the pieces are 220, 220 and
            // 60.
            i = end;
        }

        return out;
    }

    /**
     * Backslashes are doubled first; if quotes were escaped first, the backslashes added for them
     * would be doubled again and break the JSON. Newlines become the two characters \n, so
     * multi-line pages stay on one JSON string line.
     */
    private static String escapeJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
}
